/*
 * Builds two independent thread pools, "mainThreadPoolExecutor" and "otherThreadPoolExecutor",
 * each sized from its own properties bean and fed by its own bounded deque. Neither pool sets a
 * rejection handler.
 */
package com.norvilio.mall.config;

import com.norvilio.mall.properties.MainThreadProperties;
import com.norvilio.mall.properties.OtherThreadProperties;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ThreadPooConfiguration {

    @Bean(value = "mainThreadPoolExecutor")
    public ThreadPoolExecutor mainThreadPoolExecutor(MainThreadProperties threadProperties) {
        // A bounded queue means extra threads beyond the core size start only once the queue is
        // full, and tasks are rejected when both are full. With core 2, max 4 and queue 10, tasks
        // 1-2 start core threads, 3-12 wait in the queue, 13-14 start threads 3 and 4, and task 15
        // is rejected. A queue size of zero or less throws IllegalArgumentException.
        LinkedBlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<>(
                threadProperties.getQueueSize());
        return new ThreadPoolExecutor(
                threadProperties.getCorePoolSize(),
                threadProperties.getMaximumPoolSize(),
                threadProperties.getKeepAliveTime(),
                threadProperties.getTimeUnit(),
                workQueue
        );
    }

    @Bean(value = "otherThreadPoolExecutor")
    public ThreadPoolExecutor otherThreadPoolExecutor(OtherThreadProperties threadProperties) {
        // Same construction as the main pool, but it reads OtherThreadProperties and uses a
        // separate queue, so load on one pool never fills the other.
        LinkedBlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<>(
                threadProperties.getQueueSize());
        return new ThreadPoolExecutor(
                threadProperties.getCorePoolSize(),
                threadProperties.getMaximumPoolSize(),
                threadProperties.getKeepAliveTime(),
                threadProperties.getTimeUnit(),
                workQueue
        );
    }
}
