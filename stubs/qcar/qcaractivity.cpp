// Stand-in for the native "qcaractivity" (the AR glue over the phone's camera and the marker
// tracker, a device, not rebuilt): while the camera runs it sees the marker, always at one fixed
// pose some 25 units ahead, seen from 45 degrees above.
#include <jni.h>

#include <cmath>

namespace {

int viewportWidth, viewportHeight;
bool cameraRunning, portraitMode, videoBackground;

const float MARKER_DISTANCE = 25.0f;

jfloatArray floats(JNIEnv* env, const float* values) {
    jfloatArray array = env->NewFloatArray(16);
    env->SetFloatArrayRegion(array, 0, 16, values);
    return array;
}

}  // namespace

extern "C" {

// --- com.valnezo.ar.qcar.QCARActivity ---

JNIEXPORT jint JNICALL Java_com_valnezo_ar_qcar_QCARActivity_getOpenGlEsVersionNative(JNIEnv*, jobject) {
    return 1;
}

JNIEXPORT void JNICALL Java_com_valnezo_ar_qcar_QCARActivity_setActivityPortraitMode(JNIEnv*, jobject, jboolean portrait) {
    portraitMode = portrait;
}

JNIEXPORT void JNICALL Java_com_valnezo_ar_qcar_QCARActivity_initApplicationNative(JNIEnv*, jobject, jint width, jint height) {
    viewportWidth = width;
    viewportHeight = height;
}

JNIEXPORT void JNICALL Java_com_valnezo_ar_qcar_QCARActivity_deinitApplicationNative(JNIEnv*, jobject) {
}

JNIEXPORT void JNICALL Java_com_valnezo_ar_qcar_QCARActivity_onQCARInitializedNative(JNIEnv*, jobject) {
}

JNIEXPORT void JNICALL Java_com_valnezo_ar_qcar_QCARActivity_startCamera(JNIEnv*, jobject) {
    cameraRunning = true;
}

JNIEXPORT void JNICALL Java_com_valnezo_ar_qcar_QCARActivity_stopCamera(JNIEnv*, jobject) {
    cameraRunning = false;
}

// --- com.valnezo.ar.qcar.QCARRenderer ---

JNIEXPORT void JNICALL Java_com_valnezo_ar_qcar_QCARRenderer_initRendering(JNIEnv*, jobject) {
}

JNIEXPORT void JNICALL Java_com_valnezo_ar_qcar_QCARRenderer_updateRendering(JNIEnv*, jobject, jint width, jint height) {
    viewportWidth = width;
    viewportHeight = height;
}

JNIEXPORT void JNICALL Java_com_valnezo_ar_qcar_QCARRenderer_setVideoBackgroundEnabled(JNIEnv*, jobject, jint enabled) {
    videoBackground = enabled != 0;
}

// 1 while the marker is seen, which is while the camera runs.
JNIEXPORT jint JNICALL Java_com_valnezo_ar_qcar_QCARRenderer_startRenderFrame(JNIEnv*, jobject) {
    return cameraRunning ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_valnezo_ar_qcar_QCARRenderer_endRenderFrame(JNIEnv*, jobject) {
}

JNIEXPORT void JNICALL Java_com_valnezo_ar_qcar_QCARRenderer_renderFrame(JNIEnv*, jobject) {
}

// Marker to device camera (x right, y down, looking down +z), OpenGL column order: the marker's x is
// the camera's, its z (up) leans back toward the camera and its centre lies straight ahead.
JNIEXPORT jfloatArray JNICALL Java_com_valnezo_ar_qcar_QCARRenderer_getModelviewMatrix(JNIEnv* env, jobject) {
    const float h = std::sqrt(0.5f);
    const float pose[16] = { 1, 0, 0, 0,
                             0, -h, h, 0,
                             0, -h, -h, 0,
                             0, 0, MARKER_DISTANCE, 1 };
    return floats(env, pose);
}

// A perspective projection of the device camera's view (60 degrees high) onto the viewport.
JNIEXPORT jfloatArray JNICALL Java_com_valnezo_ar_qcar_QCARRenderer_getProjectionMatrix(JNIEnv* env, jobject) {
    const float near = 1.0f, far = 1000.0f, f = 1.0f / std::tan(3.14159265f / 6);
    float aspect = viewportHeight > 0 ? (float) viewportWidth / viewportHeight : 1.0f;
    const float projection[16] = { f / aspect, 0, 0, 0,
                                   0, -f, 0, 0,
                                   0, 0, (far + near) / (far - near), 1,
                                   0, 0, -2 * far * near / (far - near), 0 };
    return floats(env, projection);
}

JNIEXPORT jint JNICALL Java_com_valnezo_ar_qcar_QCARRenderer_getViewportWidth(JNIEnv*, jobject) {
    return viewportWidth;
}

JNIEXPORT jint JNICALL Java_com_valnezo_ar_qcar_QCARRenderer_getViewportHeight(JNIEnv*, jobject) {
    return viewportHeight;
}

}  // extern "C"
