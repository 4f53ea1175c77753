package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcel
import android.os.Parcelable

data class AudioMessagePayload(
    /// Number of bytes in the sound file.
    var audioSize: Int = 0,
    /// Length of the audio file.
    var audioDuration: Int = 0,
    /// Path to sound files.
    var audioPath: String? = null,
    /// Download URL of the sound file.
    var audioURL: String? = null,
    /// Language of the ASR (Automatic Speech Recognition) text.
    var asrLanguage: String? = null,
    /// Text content of the audio message after ASR (Automatic Speech Recognition) conversion.
    var asrText: String? = null
) : MessagePayload() {

    /**
     * Fields are written in constructor order: two ints, then four strings. createFromParcel reads
     * them back by position, so a reorder or a new field must change both methods together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(audioSize)
        parcel.writeInt(audioDuration)
        parcel.writeString(audioPath)
        parcel.writeString(audioURL)
        parcel.writeString(asrLanguage)
        parcel.writeString(asrText)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AudioMessagePayload> {
        /**
         * Arguments map by position to audioSize, audioDuration, audioPath, audioURL, asrLanguage,
         * asrText.
         */
        override fun createFromParcel(parcel: Parcel): AudioMessagePayload = AudioMessagePayload(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<AudioMessagePayload?> = arrayOfNulls(size)
    }
}
