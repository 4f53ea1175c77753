package io.trtc.tuikit.atomicxcore.api.view

/** A speaker's volume as the call views show it: muted, then rising levels. */
enum class VolumeLevel { Mute, Low, Medium, High, Peak }
