/*
 * Holds five settings that Spring Boot binds from properties under the prefix
 * lz.support.thread.pool.other: a core count, a maximum count, an idle time with its TimeUnit, and
 * a queue size. Each field starts with a default, and a configured value replaces it through the
 * matching setter. The class stores the values and does not use or check them. Equality, hash and
 * text form are all built from the same five values, read through the getters.
 */
package com.norvilio.mall.properties;

import java.util.concurrent.TimeUnit;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 其他线程池配置
 */
@ConfigurationProperties(prefix = "lz.support.thread.pool.other")
public class OtherThreadProperties {

	/** 线程池核心线程数 */
	private Integer corePoolSize = 5;
	/** 最大线程数 */
	private Integer maximumPoolSize = 10;
	/** 线程空闲时间 */
	private Long keepAliveTime = 2L;
	/** 时间单位 */
	private TimeUnit timeUnit = TimeUnit.MINUTES;
	/** 队列大小 */
	private Integer queueSize = 1000;


    public Integer getCorePoolSize() {
        return corePoolSize;
    }

    public Integer getMaximumPoolSize() {
        return maximumPoolSize;
    }

    public Long getKeepAliveTime() {
        return keepAliveTime;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public Integer getQueueSize() {
        return queueSize;
    }

    /**
     * The binder calls this with the configured value, and no range check is made, so zero, a
     * negative number, null or a core count above the maximum are stored as given.
     */
    public void setCorePoolSize(Integer corePoolSize) {
        this.corePoolSize = corePoolSize;
    }

    public void setMaximumPoolSize(Integer maximumPoolSize) {
        this.maximumPoolSize = maximumPoolSize;
    }

    public void setKeepAliveTime(Long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    /**
     * The unit applies only to keepAliveTime; with the defaults, 2 and MINUTES together mean two
     * minutes.
     */
    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    public void setQueueSize(Integer queueSize) {
        this.queueSize = queueSize;
    }

    /**
     * Two instances are equal only when all five values match by equals, read in field order, and
     * the comparison stops at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof OtherThreadProperties)) return false;
        final OtherThreadProperties other = (OtherThreadProperties) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse equality
        // with a plain instance, which keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$corePoolSize = this.getCorePoolSize();
        final Object other$corePoolSize = other.getCorePoolSize();
        // A null value matches only another null, so an unset field never equals a set one.
        if (this$corePoolSize == null ? other$corePoolSize != null : !this$corePoolSize.equals(other$corePoolSize))
            return false;
        final Object this$maximumPoolSize = this.getMaximumPoolSize();
        final Object other$maximumPoolSize = other.getMaximumPoolSize();
        if (this$maximumPoolSize == null ? other$maximumPoolSize != null : !this$maximumPoolSize.equals(other$maximumPoolSize))
            return false;
        final Object this$keepAliveTime = this.getKeepAliveTime();
        final Object other$keepAliveTime = other.getKeepAliveTime();
        if (this$keepAliveTime == null ? other$keepAliveTime != null : !this$keepAliveTime.equals(other$keepAliveTime))
            return false;
        final Object this$timeUnit = this.getTimeUnit();
        final Object other$timeUnit = other.getTimeUnit();
        if (this$timeUnit == null ? other$timeUnit != null : !this$timeUnit.equals(other$timeUnit)) return false;
        final Object this$queueSize = this.getQueueSize();
        final Object other$queueSize = other.getQueueSize();
        if (this$queueSize == null ? other$queueSize != null : !this$queueSize.equals(other$queueSize)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof OtherThreadProperties;
    }

    /**
     * Folds the five values in field order as result * 59 + hash, with 43 standing in for null, so
     * equal instances always get equal hashes; with the default corePoolSize the first step gives
     * 1 * 59 + 5 = 64, since an Integer hashes to its own value.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $corePoolSize = this.getCorePoolSize();
        result = result * PRIME + ($corePoolSize == null ? 43 : $corePoolSize.hashCode());
        final Object $maximumPoolSize = this.getMaximumPoolSize();
        result = result * PRIME + ($maximumPoolSize == null ? 43 : $maximumPoolSize.hashCode());
        final Object $keepAliveTime = this.getKeepAliveTime();
        result = result * PRIME + ($keepAliveTime == null ? 43 : $keepAliveTime.hashCode());
        final Object $timeUnit = this.getTimeUnit();
        result = result * PRIME + ($timeUnit == null ? 43 : $timeUnit.hashCode());
        final Object $queueSize = this.getQueueSize();
        result = result * PRIME + ($queueSize == null ? 43 : $queueSize.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // With the defaults this yields OtherThreadProperties(corePoolSize=5, maximumPoolSize=10,
        // keepAliveTime=2, timeUnit=MINUTES, queueSize=1000).
        return "OtherThreadProperties(corePoolSize=" + this.getCorePoolSize() + ", maximumPoolSize=" + this.getMaximumPoolSize() + ", keepAliveTime=" + this.getKeepAliveTime() + ", timeUnit=" + this.getTimeUnit() + ", queueSize=" + this.getQueueSize() + ")";
    }
}
