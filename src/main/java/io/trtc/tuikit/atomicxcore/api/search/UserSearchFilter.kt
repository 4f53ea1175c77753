package io.trtc.tuikit.atomicxcore.api.search

import io.trtc.tuikit.atomicxcore.api.login.Gender

/**
 * User search filter conditions
 */
data class UserSearchFilter(
    var gender: Gender = Gender.UNKNOWN,
    var minBirthday: Int = 0,
    var maxBirthday: Int? = null
)
