/*
 * Observer contract whose onAuthState receives a LoginResult callback together with an enabled
 * flag.
 */
package auth;

import service.Callback;
import call.LoginResult;

import com.qiyukf.nimlib.apt.annotation.NIMService;

import annotation.ServiceObserverMarker;

@NIMService("用户认证服务观察者")
@ServiceObserverMarker
public interface AuthStateListener {
    void onAuthState(Callback<LoginResult> result, boolean enabled);
}
