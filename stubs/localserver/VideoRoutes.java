/*
 * Part of the server replacement (see LocalServer): the video channel. Its header sums the plays
 * and likes of all videos; categories count their videos; lists are paged (p, listRows); a
 * video's detail counts a play, and a like (add_type 1) is counted once per member, who then
 * reads is_like 1. The app parses these replies bare, without the status envelope.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class VideoRoutes {

    private final LocalServer server;

    VideoRoutes(LocalServer server) {
        this.server = server;
        server.routes.put("GET /index.php/api/Video", this::videos);
        server.routes.put("GET /index.php/api/Video/*", this::detail);
        server.routes.put("POST /index.php/api/Video/addLike", this::like);
    }

    private JsonArray videoList() {
        return server.state.getAsJsonArray("videos");
    }

    /** model=main: the channel header; model=catList: the categories; else a page of a category. */
    private LocalServer.Reply videos(LocalServer.Request request) {
        if (request.param("model").equals("main")) {
            JsonObject main = server.state.getAsJsonObject("video_channel").deepCopy();
            int hits = 0;
            int likes = 0;
            for (JsonElement video : videoList()) {
                hits += video.getAsJsonObject().get("hit").getAsInt();
                likes += video.getAsJsonObject().get("like_times").getAsInt();
            }
            main.addProperty("logo_url", server.absolute(main.get("logo_url").getAsString()));
            main.addProperty("hit", String.valueOf(hits));
            main.addProperty("like_times", String.valueOf(likes));
            return new LocalServer.Reply(200, main);
        }
        if (request.param("model").equals("catList")) {
            JsonArray categories = new JsonArray();
            for (JsonElement category : server.state.getAsJsonArray("video_categories")) {
                JsonObject answer = category.getAsJsonObject().deepCopy();
                answer.addProperty("number", inCategory(answer.get("id").getAsString()).size());
                categories.add(answer);
            }
            return new LocalServer.Reply(200, categories);
        }
        JsonArray all = inCategory(request.param("cat_id"));
        int page = Integer.parseInt(request.param("p"));
        int rows = Integer.parseInt(request.param("listRows"));
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            answer.add(forMember(all.get(i).getAsJsonObject(), request.param("member_id")));
        }
        return new LocalServer.Reply(200, answer);
    }

    private JsonArray inCategory(String catId) {
        JsonArray videos = new JsonArray();
        for (JsonElement video : videoList()) {
            if (video.getAsJsonObject().get("cat_id").getAsString().equals(catId)) {
                videos.add(video);
            }
        }
        return videos;
    }

    /** A video as the member sees it: addresses of this server and whether the member likes it. */
    private JsonObject forMember(JsonObject video, String memberId) {
        JsonObject answer = video.deepCopy();
        answer.remove("liked_by");
        answer.addProperty("cover_url", server.absolute(video.get("cover_url").getAsString()));
        answer.addProperty("video_url", server.absolute(video.get("video_url").getAsString()));
        answer.addProperty("is_like", video.getAsJsonArray("liked_by").contains(new JsonPrimitive(memberId)) ? 1 : 0);
        return answer;
    }

    private JsonObject video(String id) {
        for (JsonElement video : videoList()) {
            if (video.getAsJsonObject().get("id").getAsString().equals(id)) {
                return video.getAsJsonObject();
            }
        }
        return null;
    }

    /** Opening a video counts one play. */
    private LocalServer.Reply detail(LocalServer.Request request) {
        JsonObject video = video(request.rest);
        if (video == null) {
            return LocalServer.fail(404, "视频不存在");
        }
        video.addProperty("hit", video.get("hit").getAsInt() + 1);
        return new LocalServer.Reply(200, forMember(video, request.param("member_id")));
    }

    /** add_type 1 likes the video, once per member; other types (3, a share) are only acknowledged. */
    private LocalServer.Reply like(LocalServer.Request request) {
        JsonObject video = video(request.param("id"));
        if (video == null) {
            return LocalServer.fail(404, "视频不存在");
        }
        JsonArray likedBy = video.getAsJsonArray("liked_by");
        JsonPrimitive member = new JsonPrimitive(request.param("member_id"));
        if (request.param("add_type").equals("1") && !likedBy.contains(member)) {
            likedBy.add(member);
            video.addProperty("like_times", video.get("like_times").getAsInt() + 1);
        }
        return new LocalServer.Reply(200, LocalServer.ok(video.get("like_times")));
    }
}
