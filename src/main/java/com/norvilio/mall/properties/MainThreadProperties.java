/*
 * Settings bound from lz.support.thread.pool.main that size a thread pool: core and maximum thread
 * counts, idle keep-alive time with its unit, and task queue capacity.
 */
package com.norvilio.mall.properties;

import java.util.concurrent.TimeUnit;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "lz.support.thread.pool.main")
public class MainThreadProperties {
    private Integer corePoolSize = 10; //核心池容量
    private Integer maximumPoolSize = 50; //最大池容量
    private Long keepAliveTime = 5L; //线程空闲保存时间
    /**
     * keepAliveTime is counted in this unit, so 5 with MINUTES is 300 seconds.
     */
    private TimeUnit timeUnit = TimeUnit.MINUTES; //保存时间单位
    private Integer queueSize = 10000; //任务队列容量
}
