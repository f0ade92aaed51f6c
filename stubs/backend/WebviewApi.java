/*
 * Backend stand-in web pages: the small HTML pages the app's webviews open (notice popups,
 * notices, events, terms, FAQ) and plain one-colour placeholder images for banner and store image
 * paths (part of the stand-in for the app's server; see BackendServer).
 */
package stubs.backend;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer.Page;

final class WebviewApi implements BackendServer.Api {

    @Override
    public void register(BackendServer s) {
        s.page("/webview/popup/view", r -> {
            JSONObject p = r.state.find("popups", "noticeId", r.param("noticeId"));
            return p == null ? Page.html("공지사항", "<p>공지를 찾을 수 없습니다.</p>")
                    : Page.html(p.optString("noticeTitle"), "<p>" + p.optString("noticeBody") + "</p>");
        });
        s.page("/webview/notice/", r -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (JSONObject p : r.state.all("popups")) {
                String company = r.param("companyId");
                if (!company.isEmpty() && !company.equals(p.optString("companyId"))) continue;
                b.append("<li><a href=\"/webview/popup/view?noticeId=").append(p.optLong("noticeId")).append("\">")
                        .append(p.optString("noticeTitle")).append("</a></li>");
            }
            return Page.html("공지사항", b.append("</ul>").toString());
        });
        s.page("/webview/event/list", r -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (JSONObject e : r.state.all("banners")) {
                b.append("<li><a href=\"").append(e.optString("linkUrl")).append("\">").append(e.optString("bannerName")).append("</a></li>");
            }
            return Page.html("이벤트", b.append("</ul>").toString());
        });
        // Terms, FAQ and the like: the seed's "pages" by path, {title, body}.
        s.page("/webview/", r -> {
            JSONObject pages = r.state.data.optJSONObject("pages");
            JSONObject p = pages == null ? null : pages.optJSONObject(r.path);
            return p == null ? Page.html(r.path, "<p>" + r.params + "</p>") : Page.html(p.optString("title"), p.optString("body"));
        });
        // A solid placeholder image whose colour follows the path, so different images tell apart.
        s.page("/images/", r -> {
            BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((r.path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, c.getRGB());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new Page("image/png", out.toByteArray());
        });
    }
}
