/*
 * Contract that Logger hands error and info messages to.
 */
package app.log2;

/**
 * 日志输出接口。
 */
public interface LogSink {
    int error(String tag, String msg, Throwable throwable);

    int info(String tag, String msg);
}
