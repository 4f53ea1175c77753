/*
 * Login service contract: login returns a Call yielding LoginInfo, plus logout and account
 * checking.
 */
package auth;

import service.Call;

import com.qiyukf.nimlib.apt.annotation.NIMService;
import com.qiyukf.nimlib.sdk.auth.LoginInfo;

@NIMService("用户认证服务")
public interface AuthService {
    Call<LoginInfo> login(LoginInfo info);
    void logout();
    boolean checkAccount(String account);
}
