/*
 * Stand-in for the vendor's JNI glue of com.lanvatia.lame.Lames (liblanvatia_mp3lame),
 * handing each native method on to Debian's libmp3lame (libmp3lame-dev).
 */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *gf = NULL;

JNIEXPORT void JNICALL Java_com_lanvatia_lame_Lames_init(JNIEnv *env, jobject obj,
        jint inSampleRate, jint inChannel, jint outSampleRate, jint outBitrate, jint quality)
{
    gf = lame_init();
    lame_set_in_samplerate(gf, inSampleRate);
    lame_set_num_channels(gf, inChannel);
    lame_set_out_samplerate(gf, outSampleRate);
    lame_set_brate(gf, outBitrate);
    lame_set_quality(gf, quality);
    lame_init_params(gf);
}

JNIEXPORT jint JNICALL Java_com_lanvatia_lame_Lames_encode(JNIEnv *env, jobject obj,
        jshortArray bufferLeft, jshortArray bufferRight, jint samples, jbyteArray mp3buf)
{
    jshort *left = (*env)->GetShortArrayElements(env, bufferLeft, NULL);
    jshort *right = (*env)->GetShortArrayElements(env, bufferRight, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int size = (*env)->GetArrayLength(env, mp3buf);

    /* with one channel LAME reads only the left buffer */
    int result = lame_encode_buffer(gf, left, right, samples, (unsigned char *) out, size);

    (*env)->ReleaseShortArrayElements(env, bufferLeft, left, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, bufferRight, right, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return result;
}

JNIEXPORT jint JNICALL Java_com_lanvatia_lame_Lames_flush(JNIEnv *env, jobject obj, jbyteArray mp3buf)
{
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int size = (*env)->GetArrayLength(env, mp3buf);
    int result = lame_encode_flush(gf, (unsigned char *) out, size);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return result;
}

JNIEXPORT void JNICALL Java_com_lanvatia_lame_Lames_close(JNIEnv *env, jobject obj)
{
    lame_close(gf);
    gf = NULL;
}
