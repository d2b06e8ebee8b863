/*
 * Stand-in for the file storage the app's AWS SDK uploads photos and voice notes to (S3, with
 * credentials from a Cognito identity pool), which can't be had here. It answers on the back-end
 * stand-in's port, where the app's settings Constants.S3_ENDPOINT and Constants.COGNITO_ENDPOINT
 * point the SDK: under /s3/ the S3 object calls the app makes, path-style (PUT stores
 * bucket/key, with an aws-chunked body decoded, and answers the content's MD5 as the SDK checks
 * it; GET returns what is stored, which is how the apps load the files by their URL), and under /cognito the identity pool's GetId and
 * GetCredentialsForIdentity (AWS JSON 1.1), handing out identities and temporary credentials.
 * Signatures are not checked. Objects are kept in memory.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Uploads {
    /** Objects by "bucket/key". */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Identity id to the identity pool it was handed out from. */
    private final Map<String, String> identities = new ConcurrentHashMap<>();

    /** /s3/{bucket}/{key}: PUT, GET. */
    void s3(HttpExchange exchange) throws IOException {
        String bucketKey = exchange.getRequestURI().getPath().substring("/s3/".length());
        switch (exchange.getRequestMethod()) {
            case "PUT": {
                byte[] body = exchange.getRequestBody().readAllBytes();
                String hash = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
                // The chunk signatures and the x-amz-content-sha256 value are not verified here,
                // unlike S3, which rejects a body that does not match them.
                if (hash != null && hash.startsWith("STREAMING-")) body = unchunk(body);
                // Only the bytes are kept, not the request's Content-Type or user metadata, which
                // S3 stores and returns on GET; here GET guesses the type from the key's name
                // instead.
                objects.put(bucketKey, body);
                exchange.getResponseHeaders().set("ETag", "\"" + HexFormat.of().formatHex(md5(body)) + "\"");
                reply(exchange, 200, "application/xml", new byte[0]);
                break;
            }
            case "GET": {
                byte[] body = objects.get(bucketKey);
                if (body == null) {
                    reply(exchange, 404, "application/xml", ("<Error><Code>NoSuchKey</Code><Message>The specified key does not exist."
                            + "</Message><Key>" + bucketKey + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(bucketKey);
                    exchange.getResponseHeaders().set("ETag", "\"" + HexFormat.of().formatHex(md5(body)) + "\"");
                    reply(exchange, 200, type == null ? "application/octet-stream" : type, body);
                }
                break;
            }
            // Only PUT and GET are served, so HEAD and DELETE on an object, which S3 answers, get
            // 405 here.
            default:
                reply(exchange, 405, "application/xml", new byte[0]);
        }
    }

    /** /cognito: the identity pool operation named by the X-Amz-Target header. */
    void cognito(HttpExchange exchange) throws IOException {
        String target = String.valueOf(exchange.getRequestHeaders().getFirst("X-Amz-Target"));
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        int status = 200;
        if (target.endsWith(".GetId") && request.has("IdentityPoolId")) {
            String pool = request.get("IdentityPoolId").getAsString();
            // GetId ignores Logins and AccountId and mints a new identity on every call, whereas
            // Cognito returns the same identity for the same login.
            String identity = pool.substring(0, pool.indexOf(':') + 1) + UUID.randomUUID();
            identities.put(identity, pool);
            reply.addProperty("IdentityId", identity);
        } else if (target.endsWith(".GetCredentialsForIdentity") && identities.containsKey(request.get("IdentityId").getAsString())) {
            JsonObject credentials = new JsonObject();
            credentials.addProperty("AccessKeyId", "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
            credentials.addProperty("SecretKey", UUID.randomUUID().toString());
            credentials.addProperty("SessionToken", UUID.randomUUID().toString());
            credentials.addProperty("Expiration", Instant.now().plusSeconds(3600).getEpochSecond());
            reply.add("IdentityId", request.get("IdentityId"));
            reply.add("Credentials", credentials);
        } else {
            status = 400;
            reply.addProperty("__type", "ResourceNotFoundException");
            reply.addProperty("message", "No such identity pool operation or identity");
        }
        reply(exchange, status, "application/x-amz-json-1.1", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The data of an aws-chunked body: chunks of "hex-size;chunk-signature=...\r\n" data "\r\n", the last empty. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (body[lineEnd] != '\r') lineEnd++;
            String header = new String(body, at, lineEnd - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.substring(0, header.indexOf(';') < 0 ? header.length() : header.indexOf(';')), 16);
            if (size == 0) break;
            data.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return data.toByteArray();
    }

    private static byte[] md5(byte[] body) {
        try {
            return MessageDigest.getInstance("MD5").digest(body);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
