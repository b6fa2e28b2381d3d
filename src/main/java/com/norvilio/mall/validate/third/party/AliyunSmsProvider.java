/*
 * Sends an SMS verification code through the Aliyun SMS API and, after a successful send, stores
 * the code in Redis so SmsCodeFilter can check it. send builds a request from SmsProperties and
 * posts it. It then queries the send details by the returned bizId to read a delivery status, and
 * a successful result carries the code and mobile under the configured keys. setCache takes that
 * result and writes the code under the mobile plus SMS_KEY_SUFFIX for the configured number of
 * seconds. SmsProperties and RedisTemplate are injected through setters and must be set before
 * either method is called.
 */
package com.norvilio.mall.validate.third.party;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.dysmsapi.model.v20170525.QuerySendDetailsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.QuerySendDetailsResponse;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.aliyuncs.profile.IClientProfile;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norvilio.mall.properties.SmsProperties;
import com.norvilio.mall.validate.common.RCode;
import com.norvilio.mall.validate.sms.SmsCodeFilter;
import com.norvilio.mall.validate.sms.SmsCodeSender;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 功能描述:阿里云第三方发送短信(配置好阿里云即可)
 *
 */
public class AliyunSmsProvider implements SmsCodeSender {

    private final static Logger log = LoggerFactory.getLogger(AliyunSmsProvider.class);

    /**
     * Supplies the access key pair, signature, template, result map keys and cache lifetime; send
     * and setCache both read from it on every call.
     */
    private SmsProperties smsProperties;

    /**
     * Raw RedisTemplate used only by setCache; how the code string is serialized depends on how
     * the injected template is configured.
     */
    private RedisTemplate redisTemplate;

    /**
     * Used only to turn the template variables into the JSON string that the send request takes.
     */
    private ObjectMapper objectMapper=new ObjectMapper();

    /**
     * Caches the code from a result produced by send. The data map must hold non-null values under
     * the configured code and mobile keys. The cache key is the mobile number plus
     * SmsCodeFilter.SMS_KEY_SUFFIX, the key that SmsCodeFilter checks. On success a new
     * result is returned, so the code and mobile are not passed back to the caller.
     */
    @Override
    public RCode setCache(RCode result)
    {
        boolean validate = result.isValidate();
        // A failed send result is handed back unchanged, so its error message reaches the caller
        // and nothing is written to Redis.
        if(!validate)
        {
            log.debug("验证码生成失败");
            return result;
        }
        //验证码的key
        String smsCodeKey = smsProperties.getSmsCodeKey();
        //验证码
        String code = result.getData().get(smsCodeKey).toString();
        //有些网站，可以直接发送内容到手机上，直接返回即可
        if(StringUtils.isBlank(code))
        {
            log.info("发送自定义信息成功");
            return result;
        }

        //发送的手机号码
        String smsMobileKey = smsProperties.getSmsMobileKey();
        //目标手机号
        String mobile = result.getData().get(smsMobileKey).toString();
        //短信验证码缓存时间
        Long active = smsProperties.getActive();
        // The value is in seconds, so with active = 300 the cached code expires five minutes after
        // it is stored.
        log.debug("短信验证码缓存时间:"+ active+"秒");
        //存入缓存，单位秒
        redisTemplate.opsForValue().set(mobile+ SmsCodeFilter.SMS_KEY_SUFFIX,code,active, TimeUnit.SECONDS);
        return RCode.ok("短信发送成功");
    }

    /**
     * Returns an RCode that setCache expects as input. The message argument is not used by this
     * provider.
     */
    @Override
    public RCode send(String mobile, String message,String code)
    {
        // A blank code means a content-only send, which this provider rejects before building any
        // client or contacting the service.
        if(StringUtils.isBlank(code))
        {
            return RCode.error("暂不支持内容发送");
        }

        //设置超时时间-可自行调整
        System.setProperty("sun.net.client.defaultConnectTimeout", "10000");
        // These are JVM-wide system properties read by the JDK's HttpURLConnection implementation,
        // so each call sets 10000 ms connect and read timeouts for every such connection in the
        // process, not only this one.
        System.setProperty("sun.net.client.defaultReadTimeout", "10000");

        //*初始化ascClient需要的几个参数*（固定格式，不需要修改）
        //短信API产品名称
        final String product = "Dysmsapi";
        //短信API产品域名
        final String domain = "dysmsapi.aliyuncs.com";
        //AccessKey ID
        String accessKeyId = smsProperties.getAliyunAccessKeyId();
        //Access Key Secret
        String accessKeySecret = smsProperties.getAliyunAccessKeySecret();

        //***** 初始化acsClient *****
        IClientProfile profile = DefaultProfile.getProfile("cn-hangzhou", accessKeyId, accessKeySecret);
        try
        {
            // Registers the SMS domain as the endpoint for the product in the same region as the
            // profile, before the client that resolves requests against it is built.
            DefaultProfile.addEndpoint("cn-hangzhou", "cn-hangzhou", product, domain);
            // A new client is created on every send, so changed credentials in the injected
            // properties take effect on the next call.
            IAcsClient acsClient = new DefaultAcsClient(profile);

            //***** 组装请求对象 *****
            SendSmsRequest request = new SendSmsRequest();
            //使用post提交
            request.setMethod(MethodType.POST);
            //必填:待发送手机号
            request.setPhoneNumbers(mobile);
            //必填:短信签名
            request.setSignName(smsProperties.getAliyunSignName());
            //必填:短信模板
            request.setTemplateCode(smsProperties.getAliyunTemplateCode());

            // The template receives two variables: name from configuration and code as the value
            // to deliver, serialized as a JSON object with those two keys.
            HashMap<String, String> param = new HashMap<>();
            //模板变量
            param.put("name",smsProperties.getAliyunTemplateVariableName());
            param.put("code",code);
            //对象转json
            try {
                request.setTemplateParam(objectMapper.writeValueAsString(param));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            //可选:outId为提供给业务方扩展字段,最终在短信回执消息中将此值带回给调用者
            request.setOutId("SLCC_SMS");

            //***** 发送请求 *****
            SendSmsResponse sendSmsResponse = acsClient.getAcsResponse(request);

            //判断返回code是否为OK
            if(sendSmsResponse.getCode() != null && sendSmsResponse.getCode().equals("OK"))
            {

                //请求id
                String bizId = sendSmsResponse.getBizId();

                //查询结果构建
                QuerySendDetailsRequest querySendDetailsRequest = new QuerySendDetailsRequest();
                // The follow-up query looks up this send by phone, bizId and the current date, and
                // reads only the first page of at most 10 entries.
                querySendDetailsRequest.setPhoneNumber(mobile);
                querySendDetailsRequest.setBizId(bizId);

                // The date comes from the server clock in its default time zone, formatted as
                // yyyyMMdd as the query requires.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                String date = simpleDateFormat.format(new Date());

                querySendDetailsRequest.setSendDate(date);
                querySendDetailsRequest.setPageSize(10L);
                querySendDetailsRequest.setCurrentPage(1L);

                // Stays null when the query throws, and CollectionUtils.isNotEmpty treats null the
                // same as an empty list, so both fall through to the success return.
                List<QuerySendDetailsResponse.SmsSendDetailDTO> smsSendDetailDTOs = null;
                try {
                    smsSendDetailDTOs = acsClient.getAcsResponse(querySendDetailsRequest).getSmsSendDetailDTOs();
                } catch (ClientException e) {
                    // 短信已发出,查询失败时按未查到明确状态处理
                }

                //查询返回结果
                if(CollectionUtils.isNotEmpty(smsSendDetailDTOs))
                {
                    //2表示发送失败 3表示发送成功
                    Long sendStatus = smsSendDetailDTOs.get(0).getSendStatus();
                    //短信发送成功
                    if(sendStatus == 3L)
                    {
                        // Only the first detail entry is inspected. Status 3 returns success with
                        // the code and mobile attached under the configured keys, which is what
                        // setCache reads back out.
                        return RCode.ok("短信发送成功").add(smsProperties.getSmsCodeKey(),code).add(smsProperties.getSmsMobileKey(),mobile);
                    } else if(sendStatus==2){
                        //短信发送失败
                        return RCode.error("短信发送失败");
                    }
                }

                //未查到明确状态时按发送成功处理
                // This covers a failed query, an empty detail list and any status other than 2 or 3.
                return RCode.ok("短信发送成功").add(smsProperties.getSmsCodeKey(),code).add(smsProperties.getSmsMobileKey(),mobile);

            }
            else
            {
                // Reached when the response code is null or anything other than OK; the service's
                // own code and message are appended to the error text.
                return RCode.error("短信发送失败 "+sendSmsResponse.getCode()+sendSmsResponse.getMessage());
            }
        }
        catch (ClientException e)
        {
            //阿里云接口异常时返回错误结果
            // This catch covers the send call; a failing detail query is handled above.
            return RCode.error("阿里云服务器异常");
        }
    }



    /**
     * Setter injection; only setCache reads this field, send never touches Redis.
     */
    public void setRedisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /**
     * Setter injection; send reads credentials and template settings from this, and setCache reads
     * the result keys and cache lifetime.
     */
    public void setSmsProperties(SmsProperties smsProperties) {
        this.smsProperties = smsProperties;
    }
}
