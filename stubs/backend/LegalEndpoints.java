// Stand-in (part of Backend): the legal pages (HTML) at Legal/<name>, from State.legalPages; a page taken out of it answers 404.
package backend;

import java.nio.charset.StandardCharsets;

class LegalEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        backend.on("GET", "Legal/*", request -> {
            String page = backend.state.legalPages.get(request.lastSegment());
            if (page == null) {
                throw new Backend.ApiError(404, Backend.NOT_FOUND, "No page " + request.lastSegment());
            }
            return page.getBytes(StandardCharsets.UTF_8);
        });
    }
}
