package io.trtc.tuikit.atomicxcore.impl.common

/**
 * An SDK failure carried through a coroutine: the SDK's code (-1 when no result came back) and description.
 * The callers read it as code/message, code/desc and errorCode/errorMessage.
 */
class ErrorCodeException(code: Int?, desc: String?) : Exception(desc ?: "") {
    val code: Int = code ?: -1
    val desc: String = desc ?: ""
    val errorCode: Int get() = code
    val errorMessage: String get() = desc
    override val message: String get() = desc
}
