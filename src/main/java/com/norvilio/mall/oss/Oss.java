/*
 * Contract for an object-storage client: one method returns an upload policy as string pairs, and
 * the other returns a time-limited signed URL for one object.
 */
package com.norvilio.mall.oss;

import java.net.URL;
import java.util.Map;

public interface Oss {

    Map<String, String> policy();

    /**
     * 生成文件外链
     * 如果希望生成的预签名URL在指定的时间过后不再被访问，在生成URL时一定要指定expiration（过期时间）参数值，
     * 表示生成的URL只在指定的时间内可以访问，过期后不可以再访问。
     *
     * @param expirationSec 需要过期时间的主要原因是安全，防止URL在不必要时间内被他人截获盗用，在过期时间后访问文件时，OSS服务端会认为这是一次非法请求，不会返回文件资源。
     */
    URL generatePreSignedUrl(String bucketName, String objectKey, int expirationSec);
}
