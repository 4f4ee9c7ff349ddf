// Stands in for the freight backend's base info, app version check and file upload (upload_ajax.ashx).
package freightstub;

import static freightstub.Replies.*;

import java.text.SimpleDateFormat;
import java.util.*;

final class Misc {
	@SuppressWarnings("unchecked")
	static void register(Map<String, Action> a) {
		a.put("get_baseinfo", r -> {
			StringBuilder v = new StringBuilder();
			for (Map<String, Object> c : (List<Map<String, Object>>) Store.data().get("companies"))
				v.append(v.length() > 0 ? "|" : "").append(c.get("name")).append(';').append(c.get("nameZh")).append(';').append(c.get("image"));
			return "[[" + FreightService.GSON.toJson(obj("Value", v.toString())) + "]]";
		});
		a.put("get_appvision", r -> {
			Map<String, Object> app = (Map<String, Object>) Store.data().get("app");
			return obj("vision", app.get("vision"), "url", r.site + app.get("url"), "desc", app.get("desc"));
		});
	}

	static Object upload(Req r) {
		if (r.file == null) return fail("没有文件");
		String path = "/upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + Store.nextId() + ".jpg";
		Store.FILES.put(path, r.file);
		return obj("status", "1", "msg", "上传成功", "path", path);
	}
}
