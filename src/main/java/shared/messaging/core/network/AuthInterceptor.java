package shared.messaging.core.network;

import com.gartabex.android.network.IonNetwork;
import com.gartabex.network.UrlHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import shared.app.android.session.AuthTokenProvider;
import shared.app.android.session.SessionManager;
import shared.messaging.auth.AuthProviderHolder;

/**
 * Adds the session's ticket to media requests for the app's backend that do not carry it yet.
 */
public class AuthInterceptor implements Interceptor {

    private final AuthProviderHolder authProvider;

    public AuthInterceptor(IonNetwork network, UrlHelper urlHelper, AuthProviderHolder authProvider) {
        this.authProvider = authProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        AuthTokenProvider tokens = ((SessionManager) authProvider).tokenProvider;
        if (ServerUrlHelper.isBackendUrl(request.url().toString()) && request.header(tokens.tokenHeader) == null
                && tokens.getToken() != null) {
            request = request.newBuilder().header(tokens.tokenHeader, tokens.getToken()).build();
        }
        return chain.proceed(request);
    }
}
