// Part of the stand-in for the app's server (see Backend.java): the discover tab's activity banner,
// the teaching videos (seed "lessons") with the likes and shares of each user (tables "lessonThanks",
// "lessonShares"), and the inhaler-use videos users send their doctor: each is a consultation post
// of the video type (ConsultApi's table "posts"), its comments the replies to that post. The
// doctor's verdict is given through correct (tests and tries only, never the app).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.backend.Backend.AZ;
import static stub.backend.Backend.count;
import static stub.backend.Backend.err;
import static stub.backend.Backend.find;
import static stub.backend.Backend.matches;
import static stub.backend.Backend.num;
import static stub.backend.Backend.obj;
import static stub.backend.Backend.ok;
import static stub.backend.Backend.page;
import static stub.backend.Backend.seed;
import static stub.backend.Backend.str;
import static stub.backend.Backend.table;
import static stub.backend.Backend.uid;

public class VideoApi {

    static void register() {
        Backend.on(AZ + "activitys.htm", r -> ok("activityList", seed.get("activities"),
                "activityListSize", String.valueOf(seed.getAsJsonArray("activities").size()),
                "pefAddress", page("pefGuideAddress")));
        Backend.on(AZ + "video_lession_list.htm", VideoApi::lessonList);
        Backend.on(AZ + "authed/video_thank_and_share_record.htm", VideoApi::thankOrShare);
        Backend.on("/asthma-app/authed/get_mission_video.htm", VideoApi::missionVideo);
        Backend.on(AZ + "authed/upload_med_video.htm", VideoApi::uploadVideo);
        Backend.on(AZ + "authed/my_videos.htm", VideoApi::myVideos);
        Backend.on(AZ + "my_video_comments.htm", VideoApi::videoComments);
        Backend.needUser(AZ + "my_video_comments.htm");
    }

    /** A lesson as VideoItems: the seed's fields, the share data, and its likes and shares (hasThank for this user). */
    private static JsonObject lesson(JsonObject l, String userId) {
        String id = str(l, "lessionId");
        JsonObject o = obj("shareExtra", obj("title", str(l, "videoTitle"), "desc", str(l, "videoDesc"),
                "imgUrl", str(l, "preImg"), "url", str(l, "url")), "videoType", "mp4",
                "thankNum", String.valueOf(count(table("lessonThanks"), "lessionId", id)),
                "hasThank", count(table("lessonThanks"), "lessionId", id, "userId", userId) > 0 ? "1" : "0",
                "shareNum", String.valueOf(count(table("lessonShares"), "lessionId", id)));
        for (String k : l.keySet()) {
            o.add(k, l.get(k));
        }
        return o;
    }

    private static JsonObject lessonList(Backend.Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("lessons")) {
            list.add(lesson(e.getAsJsonObject(), uid(r)));
        }
        return ok("dataList", list, "videoSize", String.valueOf(list.size()));
    }

    /** thankOrShare 1 = like (buttonOrCancel 1 adds, 0 takes back), 2 = a completed share (buttonOrCancel 1). */
    private static JsonObject thankOrShare(Backend.Req r) {
        String id = r.s("lessionId"), add = r.s("buttonOrCancel");
        if (find(seed.getAsJsonArray("lessons"), "lessionId", id) == null) {
            return err("1401", "视频不存在");
        }
        JsonArray thanks = table("lessonThanks");
        JsonObject mine = find(thanks, "lessionId", id, "userId", uid(r));
        if (r.s("thankOrShare").equals("1") && add.equals("1")) {
            if (mine == null) {
                thanks.add(obj("lessionId", id, "userId", uid(r)));
            }
        } else if (r.s("thankOrShare").equals("1") && add.equals("0")) {
            thanks.remove(mine);
        } else if (r.s("thankOrShare").equals("2") && add.equals("1")) {
            table("lessonShares").add(obj("lessionId", id, "userId", uid(r), "createdTime", Backend.now("yyyy-MM-dd HH:mm:ss")));
        } else {
            return err("400", "参数错误");
        }
        JsonObject l = lesson(find(seed.getAsJsonArray("lessons"), "lessionId", id), uid(r));
        return ok("thankNum", str(l, "thankNum"), "shareNum", str(l, "shareNum"));
    }

    /** The lesson video of a mission item (its first lesson). */
    private static JsonObject missionVideo(Backend.Req r) {
        JsonObject item = find(seed.getAsJsonArray("missions"), "itemId", r.s("itemId"));
        JsonObject l = item == null || item.getAsJsonArray("lessionIds").size() == 0 ? null
                : find(seed.getAsJsonArray("lessons"), "lessionId", item.getAsJsonArray("lessionIds").get(0).getAsString());
        if (l == null) {
            return err("1402", "任务不存在");
        }
        JsonObject o = lesson(l, uid(r));
        o.addProperty("errorCode", "0");
        o.addProperty("errorMsg", "");
        return o;
    }

    /** The video a user sent (already on Qiniu) becomes a consultation post of the video type (contentType 3). */
    private static JsonObject uploadVideo(Backend.Req r) {
        if (r.s("videoDesc").trim().isEmpty()) {
            return err("1403", "视频描述不能为空");
        }
        if (r.s("url").isEmpty()) {
            return err("400", "参数错误");
        }
        // 回应医生的录像请求（contentType 7）时，请求随之完成
        JsonObject request = find(table("posts"), "id", r.s("postId"), "userId", uid(r), "contentType", "7");
        ConsultApi.addPost(uid(r), uid(r), "3", "content", r.s("videoDesc"), "videoUrl", r.s("url"), "videoPic", r.s("preImg"),
                "answerOf", str(request, "id"), "videoType", r.s("videoType"), "videoBytes", r.s("videoBytes"),
                "seconds", r.s("seconds"), "correctStatus", "0");
        return ok();
    }

    /** The user's videos (own posts of contentType 3), newest first. */
    private static List<JsonObject> videos(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("posts")) {
            if (matches(e.getAsJsonObject(), "userId", userId, "senderId", userId, "contentType", "3")) {
                list.add(0, e.getAsJsonObject());
            }
        }
        return list;
    }

    /** A video post as MyVideoListData / VideoDetailData, with the count and the last of the doctor's comments. */
    private static JsonObject video(JsonObject post) {
        JsonArray comments = comments(str(post, "id"), true);
        JsonObject last = comments.size() == 0 ? null : comments.get(comments.size() - 1).getAsJsonObject();
        return obj("uploadId", str(post, "id"), "url", str(post, "videoUrl"), "videoUrl", str(post, "videoUrl"),
                "preImg", str(post, "videoPic"), "videoDesc", str(post, "content"), "createdAt", str(post, "createTime"),
                "seconds", str(post, "seconds"), "videoBytes", str(post, "videoBytes"), "correctStatus", str(post, "correctStatus"),
                "commentNum", String.valueOf(comments.size()), "lastDocNickname", str(last, "nickname"),
                "lastDocComment", str(last, "content"), "lastDocCommentAt", str(last, "createdAt"));
    }

    private static JsonObject myVideos(Backend.Req r) {
        int pageNo = Math.max(1, num(r.s("pageNo"), 1)), pageSize = Math.max(1, num(r.s("pageSize"), 10));
        List<JsonObject> mine = videos(uid(r));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
            list.add(video(mine.get(i)));
        }
        return ok("dataList", list, "dataSize", String.valueOf(list.size()), "pageNo", String.valueOf(pageNo),
                "totalCount", String.valueOf(mine.size()), "totalPage", String.valueOf((mine.size() + pageSize - 1) / pageSize));
    }

    /** One of the user's videos with its comments (isDoctor "1": the doctor's only), oldest first. */
    private static JsonObject videoComments(Backend.Req r) {
        JsonObject post = find(table("posts"), "id", r.s("uploadId"), "userId", uid(r), "senderId", uid(r), "contentType", "3");
        if (post == null) {
            return err("1404", "视频不存在");
        }
        JsonArray comments = comments(r.s("uploadId"), r.s("isDoctor").equals("1"));
        return ok("videoDetail", video(post), "commentList", comments, "commentListSize", String.valueOf(comments.size()));
    }

    /** The doctor's verdict on a video (correctStatus 1 good, 2 to be improved) with a comment, as a reply to its post. */
    public static void correct(String doctorId, String uploadId, int correctStatus, String comment) {
        synchronized (Backend.class) {
            find(table("posts"), "id", uploadId, "contentType", "3").addProperty("correctStatus", String.valueOf(correctStatus));
            ConsultApi.doctorReply(doctorId, uploadId, comment);
        }
    }

    /** The comments on a video: the replies to its post (isDoctor "1" from a doctor), oldest first. */
    private static JsonArray comments(String uploadId, boolean doctorOnly) {
        JsonArray list = new JsonArray();
        for (JsonElement e : table("replies")) {
            JsonObject reply = e.getAsJsonObject();
            JsonObject doc = ConsultApi.doctor(str(reply, "fromId"));
            if (str(reply, "postId").equals(uploadId) && (doc != null || !doctorOnly)) {
                JsonObject user = find(table("users"), "userId", str(reply, "fromId"));
                list.add(obj("id", str(reply, "id"), "uploadId", uploadId, "isDoctor", doc == null ? "0" : "1",
                        "nickname", doc == null ? str(user, "fullname") : str(doc, "doctorName"),
                        "avatar", doc == null ? str(user, "avatar") : str(doc, "doctorPic"),
                        "content", str(reply, "replyContent"), "createdAt", str(reply, "createTime")));
            }
        }
        return list;
    }
}
