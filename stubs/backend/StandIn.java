package backend;

import com.cytatix.sdk.ApiConfig;
import com.gartabex.multimedia.GiphyService;
import com.sollabex.sdk.AwsUtils;

import java.io.IOException;

import shared.messaging.core.network.ServerUrlHelper;

/**
 * Starts the backend stand-in with every area's endpoints, and points the app's server settings at it.
 */
public final class StandIn {

    private StandIn() {
    }

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        // each area registers its endpoints here
        ConsentRoutes.register(server);
        ImojiRoutes.register(server);
        AccountRoutes.register(server);
        CytatixRoutes.register(server);
        MvnoRoutes.register(server);
        SettingsRoutes.register(server);
        CallRoutes.register(server);
        GifRoutes.register(server);
        EarningRoutes.register(server);
        ConversationRoutes.register(server);
        StickerRoutes.register(server);
        LifeLineRoutes.register(server);
        PushRoutes.register(server);
        UploadRoutes.register(server);
        server.start();
        // each area's server setting is pointed at server.url() here
        AwsUtils.streamsUrl = server.url();
        ImojiRoutes.pointAt(server.url());
        ServerUrlHelper.baseUrl = server.url();
        ApiConfig.baseUrl = server.url();
        GiphyService.baseUrl = server.url();
        return server;
    }
}
