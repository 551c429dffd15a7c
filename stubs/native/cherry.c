/*
 * Stand-in for the maker's native library "cherry" (libcherry.so, not available), which
 * com.renbevia.MainActivity loads in its static initialiser. init() refuses (returns false);
 * outQRText and releaseApp do nothing. Built by the pom with gcc into target/native/libcherry.so.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_renbevia_MainActivity_init(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_renbevia_MainActivity_outQRText(JNIEnv *env, jclass cls, jobject context, jstring text) {
}

JNIEXPORT void JNICALL Java_com_renbevia_MainActivity_releaseApp(JNIEnv *env, jobject self) {
}
