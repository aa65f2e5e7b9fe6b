package com.cydelix.sk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;

import stubserver.StubServer;

/** The stand-in server's own rules that the app's login and list screens rest on. */
public class StubServerTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    private JsonObject call(String method, String path, String json, String bearer) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + bearer);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bo);
        }
        return JsonParser.parseString(bo.toString("UTF-8")).getAsJsonObject();
    }

    @Test
    public void smsLoginChecksTheIssuedCodeAndItsTokenOpensBothLayers() throws Exception {
        String mobile = "13800000002";
        call("POST", "/v1/auth/getMobileCode", "{\"mobile\":\"" + mobile + "\"}", "null");
        String code = server.lastSmsCode(mobile);
        String wrong = code.equals("000000") ? "111111" : "000000";

        JsonObject bad = call("POST", "/v1/login/viaSMS", "{\"mobile\":\"" + mobile + "\",\"SMScode\":\"" + wrong + "\"}", "null");
        assertEquals(100302, bad.get("code").getAsInt());

        JsonObject ok = call("POST", "/v1/login/viaSMS", "{\"mobile\":\"" + mobile + "\",\"SMScode\":\"" + code + "\"}", "null");
        assertEquals(1, ok.get("code").getAsInt());
        String token = ok.getAsJsonObject("data").get("token").getAsString();
        assertEquals(2, ok.getAsJsonObject("data").getAsJsonObject("user").get("uid").getAsInt());

        // old layer: token as last path segment; new layer: Bearer header
        assertEquals(1, call("POST", "/v1/money/assets/" + token, "{}", "null").get("code").getAsInt());
        assertEquals(1, call("GET", "/v1/salons/mine?page=1&limit=5", null, token).get("code").getAsInt());
        assertEquals(100401, call("GET", "/v1/salons/mine?page=1&limit=5", null, "null").get("code").getAsInt());
    }

    @Test
    public void pagesCountWhatTheStoreHoldsAndOrdersStayUnpaid() throws Exception {
        String token = server.tokenFor("13800000003");
        for (int i = 0; i < 3; i++) {
            call("POST", "/v1/salons/1/questions", "{\"title\":\"q" + i + "\",\"content\":\"[]\",\"anonymous\":false}", token);
        }
        JsonObject page2 = call("GET", "/v1/salons/1/questions?page=1&limit=3", null, token).getAsJsonObject("data");
        assertEquals(4, page2.getAsJsonObject("page").get("totalItem").getAsInt());
        assertEquals(2, page2.getAsJsonObject("page").get("totalPage").getAsInt());
        assertEquals(1, page2.getAsJsonArray("list").size());

        String sn = call("POST", "/v1/pay/getwechatpay/" + token, "{\"method\":\"app\",\"vid\":\"3\"}", "null")
                .getAsJsonObject("data").get("ordersn").getAsString();
        JsonObject feed = call("POST", "/v1/feed/" + token, "{\"fid\":\"3\",\"group\":\"all\"}", "null").getAsJsonObject("data");
        assertEquals(1, feed.getAsJsonObject("extra").get("need_buy").getAsInt());
        assertTrue(server.setOrderPaid(sn));
        assertFalse(server.setOrderPaid(sn));
        feed = call("POST", "/v1/feed/" + token, "{\"fid\":\"3\",\"group\":\"all\"}", "null").getAsJsonObject("data");
        assertEquals(0, feed.getAsJsonObject("extra").get("need_buy").getAsInt());
    }

    @Test
    public void aSalonInsideATopicOrQuestionIsTheCallersFullSalon() throws Exception {
        JsonObject asCreator = call("GET", "/v1/salons/topics?page=0&limit=20&salonId=1", null, server.tokenFor("13800000001"))
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonObject("salon");
        assertEquals(1, asCreator.getAsJsonObject("createUser").get("id").getAsInt());
        assertEquals(1, asCreator.get("join").getAsInt());
        assertEquals(1, asCreator.get("character").getAsInt());

        JsonObject asApplicant = call("GET", "/v1/salons/1/questions?page=0&limit=20", null, server.tokenFor("13800000002"))
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonObject("salon");
        assertEquals(1, asApplicant.getAsJsonObject("createUser").get("id").getAsInt());
        assertEquals(2, asApplicant.get("join").getAsInt());
        assertEquals(0, asApplicant.get("character").getAsInt());
    }
}
