/*
 * Stand-in for the Aliyun SMS service, which cannot be reached here. Not part of the program: run it
 * with `java stubs/java/com/norvilio/mall/stubs/AliyunSmsStub.java [port]` (default 18089) and start
 * the program with HTTP_PROXY=http://127.0.0.1:{port}; the real Aliyun SDK then sends its plain HTTP
 * calls here. SendSms records the message and QuerySendDetails answers that record as delivered.
 */
package com.norvilio.mall.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AliyunSmsStub {

    private final Map<String, Map<String, String>> sent = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
    }

    public static HttpServer start(int port) throws IOException {
        AliyunSmsStub stub = new AliyunSmsStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        System.out.println("Aliyun SMS stand-in listening on 127.0.0.1:" + port);
        return server;
    }

    /**
     * Every request is answered whatever its AccessKeyId or Signature, whereas the real Aliyun
     * service checks the request signature and refuses a request whose signature does not match.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A")) {
            parse(body.hasNext() ? body.next() : null, params);
        }
        String action = String.valueOf(params.get("Action"));
        String answer;
        if ("SendSms".equals(action)) {
            answer = sendSms(params);
        } else if ("QuerySendDetails".equals(action)) {
            answer = querySendDetails(params);
        } else {
            answer = "{\"Code\":\"InvalidAction.NotFound\",\"Message\":\"" + action + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String sendSms(Map<String, String> params) {
        // Only presence is checked here; the real service also refuses a malformed phone number
        // and a sign name or template the account has not registered.
        for (String required : new String[]{"PhoneNumbers", "SignName", "TemplateCode"}) {
            if (params.get(required) == null || params.get(required).isEmpty()) {
                return "{\"Code\":\"isv.MISSING_PARAMETER\",\"Message\":\"" + required + " is mandatory\"}";
            }
        }
        String bizId = UUID.randomUUID().toString().replace("-", "");
        sent.put(bizId, params);
        System.out.println("SMS to " + params.get("PhoneNumbers") + " template " + params.get("TemplateCode")
                + " sign " + params.get("SignName") + " params " + params.get("TemplateParam"));
        return "{\"Code\":\"OK\",\"Message\":\"OK\",\"BizId\":\"" + bizId + "\",\"RequestId\":\"" + bizId + "\"}";
    }

    private String querySendDetails(Map<String, String> params) {
        Map<String, String> record = sent.get(params.get("BizId"));
        if (record == null || !record.get("PhoneNumbers").equals(params.get("PhoneNumber"))) {
            return "{\"Code\":\"OK\",\"Message\":\"OK\",\"TotalCount\":0,\"SmsSendDetailDTOs\":{\"SmsSendDetailDTO\":[]}}";
        }
        return "{\"Code\":\"OK\",\"Message\":\"OK\",\"TotalCount\":1,\"SmsSendDetailDTOs\":{\"SmsSendDetailDTO\":[{\"PhoneNum\":\""
                + record.get("PhoneNumbers") + "\",\"SendStatus\":3,\"TemplateCode\":\"" + record.get("TemplateCode") + "\"}]}}";
    }

    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
