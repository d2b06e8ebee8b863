/*
 * The news-feed part of the back-end stand-in (ApiServer): the blog posts the app's Feed tab pages
 * through, seeded from the data file's "blogs", newest first, ten to a page; and the web pages the
 * app shows at its privacy-policy and terms addresses (Constants.pp, Constants.tos), seeded from
 * the data file's "pages" and served under /pages/.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Blogs {
    /** Posts to a page, as the app counts them (BlogFragment.pageNumber). */
    static final int PAGE = 10;

    private final List<JsonObject> posts = new ArrayList<>();
    private final JsonObject pages;

    Blogs(JsonArray blogs, JsonObject pages) {
        for (JsonElement e : blogs) posts.add(e.getAsJsonObject().deepCopy());
        posts.sort(Comparator.comparing((JsonObject post) -> post.get("created_on").getAsString()).reversed());
        this.pages = pages;
    }

    /** getBlogs: page (0 the newest); that page's posts; result 0 past the last one. */
    synchronized Object blogs(Map<String, String> p) {
        int page;
        try {
            page = Integer.parseInt(p.getOrDefault("page", "").trim());
        } catch (NumberFormatException e) {
            return ApiServer.error("No page given");
        }
        if (page < 0 || page * PAGE >= posts.size()) return ApiServer.error("No more posts");
        JsonArray message = new JsonArray();
        for (JsonObject post : posts.subList(page * PAGE, Math.min(posts.size(), (page + 1) * PAGE))) message.add(post);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.add("message", message);
        return reply;
    }

    /** GET /pages/NAME: the page of that name as HTML; 404 for a name the data has no page for. */
    void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject page = pages.has(path.substring("/pages/".length())) ? pages.getAsJsonObject(path.substring("/pages/".length())) : null;
        byte[] body = (page == null ? "<!DOCTYPE html><html><body><h1>Not found</h1></body></html>"
                : "<!DOCTYPE html><html><head><title>" + page.get("title").getAsString() + "</title></head><body><h1>"
                + page.get("title").getAsString() + "</h1><p>" + page.get("body").getAsString() + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
