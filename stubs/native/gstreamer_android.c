/* Stand-in for libgstreamer_android: the stand-in player needs no media framework, so this library only loads. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) { return JNI_VERSION_1_6; }
