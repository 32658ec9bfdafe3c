/* Stand-in for the native live player (libfliveplayer): no decoding or drawing; keeps each player's play,
 * record and stream state and calls back into GarlevikPlayer as the Kotlin side expects. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>

#define VIDEO_WIDTH 640
#define VIDEO_HEIGHT 480

typedef struct {
    int playing, recording, streaming;
    FILE *record;
    char url[1024];
} State;

static jfieldID data_field;
static jmethodID on_size_changed, on_streaming_changed;

/* an 8x8 grey JPEG, written as the "photo" */
static const unsigned char PHOTO[] = {
    0xff, 0xd8, 0xff, 0xe0, 0x00, 0x10, 0x4a, 0x46, 0x49, 0x46, 0x00, 0x01,
    0x02, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00, 0xff, 0xdb, 0x00, 0x43,
    0x00, 0x08, 0x06, 0x06, 0x07, 0x06, 0x05, 0x08, 0x07, 0x07, 0x07, 0x09,
    0x09, 0x08, 0x0a, 0x0c, 0x14, 0x0d, 0x0c, 0x0b, 0x0b, 0x0c, 0x19, 0x12,
    0x13, 0x0f, 0x14, 0x1d, 0x1a, 0x1f, 0x1e, 0x1d, 0x1a, 0x1c, 0x1c, 0x20,
    0x24, 0x2e, 0x27, 0x20, 0x22, 0x2c, 0x23, 0x1c, 0x1c, 0x28, 0x37, 0x29,
    0x2c, 0x30, 0x31, 0x34, 0x34, 0x34, 0x1f, 0x27, 0x39, 0x3d, 0x38, 0x32,
    0x3c, 0x2e, 0x33, 0x34, 0x32, 0xff, 0xc0, 0x00, 0x0b, 0x08, 0x00, 0x08,
    0x00, 0x08, 0x01, 0x01, 0x11, 0x00, 0xff, 0xc4, 0x00, 0x1f, 0x00, 0x00,
    0x01, 0x05, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00,
    0x00, 0x00, 0x00, 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08,
    0x09, 0x0a, 0x0b, 0xff, 0xc4, 0x00, 0xb5, 0x10, 0x00, 0x02, 0x01, 0x03,
    0x03, 0x02, 0x04, 0x03, 0x05, 0x05, 0x04, 0x04, 0x00, 0x00, 0x01, 0x7d,
    0x01, 0x02, 0x03, 0x00, 0x04, 0x11, 0x05, 0x12, 0x21, 0x31, 0x41, 0x06,
    0x13, 0x51, 0x61, 0x07, 0x22, 0x71, 0x14, 0x32, 0x81, 0x91, 0xa1, 0x08,
    0x23, 0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0, 0x24, 0x33, 0x62, 0x72,
    0x82, 0x09, 0x0a, 0x16, 0x17, 0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28,
    0x29, 0x2a, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45,
    0x46, 0x47, 0x48, 0x49, 0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59,
    0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6a, 0x73, 0x74, 0x75,
    0x76, 0x77, 0x78, 0x79, 0x7a, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89,
    0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3,
    0xa4, 0xa5, 0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6,
    0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9,
    0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe1, 0xe2,
    0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf1, 0xf2, 0xf3, 0xf4,
    0xf5, 0xf6, 0xf7, 0xf8, 0xf9, 0xfa, 0xff, 0xda, 0x00, 0x08, 0x01, 0x01,
    0x00, 0x00, 0x3f, 0x00, 0xf9, 0xfe, 0xbf, 0xff, 0xd9
};

#define FN(name) Java_com_garlevik_fliveplayer_GarlevikPlayer_##name

static State *state(JNIEnv *env, jobject self) {
    return (State *) (intptr_t) (*env)->GetLongField(env, self, data_field);
}

JNIEXPORT jboolean JNICALL FN(nativeClassInit)(JNIEnv *env, jclass cls) {
    data_field = (*env)->GetFieldID(env, cls, "nativeCustomData", "J");
    on_size_changed = (*env)->GetMethodID(env, cls, "onVideoSizeChanged", "(II)V");
    on_streaming_changed = (*env)->GetMethodID(env, cls, "onStreamingStateChanged", "(ZLjava/lang/String;)V");
    return data_field && on_size_changed && on_streaming_changed;
}

JNIEXPORT void JNICALL FN(nativeInit)(JNIEnv *env, jobject self) {
    if (!state(env, self)) (*env)->SetLongField(env, self, data_field, (jlong) (intptr_t) calloc(1, sizeof(State)));
}

static void close_record(State *s) {
    if (s->record) fclose(s->record);
    s->record = NULL;
    s->recording = 0;
}

JNIEXPORT void JNICALL FN(nativeFinalize)(JNIEnv *env, jobject self) {
    State *s = state(env, self);
    if (!s) return;
    close_record(s);
    free(s);
    (*env)->SetLongField(env, self, data_field, 0);
}

/* nothing is drawn, so the surface is not kept */
JNIEXPORT void JNICALL FN(nativeSurfaceInit)(JNIEnv *env, jobject self, jobject surface) {}

JNIEXPORT void JNICALL FN(nativeSurfaceFinalize)(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL FN(nativeSetVideoUrl)(JNIEnv *env, jobject self, jstring url) {
    State *s = state(env, self);
    if (!s) return;
    const char *u = (*env)->GetStringUTFChars(env, url, NULL);
    snprintf(s->url, sizeof s->url, "%s", u);
    (*env)->ReleaseStringUTFChars(env, url, u);
}

/* playback "starts" at once: the picture size is reported as a real pipeline would on its first frame */
static void start(JNIEnv *env, jobject self) {
    State *s = state(env, self);
    if (!s) return;
    s->playing = 1;
    (*env)->CallVoidMethod(env, self, on_size_changed, VIDEO_WIDTH, VIDEO_HEIGHT);
}

JNIEXPORT void JNICALL FN(nativePlay)(JNIEnv *env, jobject self) { start(env, self); }

JNIEXPORT void JNICALL FN(nativeRestart)(JNIEnv *env, jobject self) { start(env, self); }

JNIEXPORT void JNICALL FN(nativePause)(JNIEnv *env, jobject self) {
    State *s = state(env, self);
    if (s) s->playing = 0;
}

JNIEXPORT void JNICALL FN(nativeStop)(JNIEnv *env, jobject self) {
    State *s = state(env, self);
    if (s) s->playing = 0;
}

JNIEXPORT jboolean JNICALL FN(nativeIsPlaying)(JNIEnv *env, jobject self) {
    State *s = state(env, self);
    return s && s->playing;
}

JNIEXPORT jboolean JNICALL FN(nativeIsRecording)(JNIEnv *env, jobject self) {
    State *s = state(env, self);
    return s && s->recording;
}

JNIEXPORT jboolean JNICALL FN(nativeIsStreaming)(JNIEnv *env, jobject self) {
    State *s = state(env, self);
    return s && s->streaming;
}

static FILE *open_path(JNIEnv *env, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    return f;
}

JNIEXPORT void JNICALL FN(nativeTakePhoto)(JNIEnv *env, jobject self, jstring path) {
    FILE *f = open_path(env, path);
    if (!f) return;
    fwrite(PHOTO, 1, sizeof PHOTO, f);
    fclose(f);
}

/* the recording file holds only a line naming its source */
JNIEXPORT void JNICALL FN(nativeStartRecord)(JNIEnv *env, jobject self, jstring path) {
    State *s = state(env, self);
    if (!s) return;
    close_record(s);
    s->record = open_path(env, path);
    if (!s->record) return;
    fprintf(s->record, "recording of %s\n", s->url);
    fflush(s->record);
    s->recording = 1;
}

JNIEXPORT void JNICALL FN(nativeStopRecord)(JNIEnv *env, jobject self) {
    State *s = state(env, self);
    if (s) close_record(s);
}

static void set_streaming(JNIEnv *env, jobject self, int on) {
    State *s = state(env, self);
    if (!s) return;
    s->streaming = on;
    (*env)->CallVoidMethod(env, self, on_streaming_changed, (jboolean) on, NULL);
}

JNIEXPORT void JNICALL FN(nativeStartStream)(JNIEnv *env, jobject self, jstring url) { set_streaming(env, self, 1); }

JNIEXPORT void JNICALL FN(nativeStopStream)(JNIEnv *env, jobject self) { set_streaming(env, self, 0); }
