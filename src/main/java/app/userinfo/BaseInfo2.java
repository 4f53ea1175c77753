package app.userinfo;

/** The base info a service message may carry (ServiceMessage.getBaseInfo); no message fills it yet. */
public final class BaseInfo2 {
}
