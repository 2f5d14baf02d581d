/*
 * Stand-in for the game's native tamper guard (the game's native library, which these sources
 * don't hold). It keeps the state that tamperNativeHydrate and tamperNativeUpdate give it, and a
 * tick passes ("1") only with a hydrated state, a build that isn't debuggable, and the powerEle
 * that was last noted, where one was noted; otherwise "0". Built into libcocos, which the engine
 * stand-in (com.cocos.lib.CocosActivity) loads.
 */
#include <jni.h>

static struct {
    int hydrated;
    double health, thirstyness, hungryness, crtHunger;
    int totalDays, progress;
    int noted;
    int marks;
    double powerEleValue;
} guard;

JNIEXPORT void JNICALL Java_com_cocos_game_AppActivity_tamperNativeHydrate(
        JNIEnv *env, jclass clazz, jdouble health, jdouble thirstyness, jdouble hungryness,
        jdouble crtHunger, jint totalDays, jint progress) {
    guard.hydrated = 1;
    guard.health = health;
    guard.thirstyness = thirstyness;
    guard.hungryness = hungryness;
    guard.crtHunger = crtHunger;
    guard.totalDays = totalDays;
    guard.progress = progress;
}

JNIEXPORT void JNICALL Java_com_cocos_game_AppActivity_tamperNativeUpdate(
        JNIEnv *env, jclass clazz, jint marks, jdouble powerEleValue) {
    guard.noted = 1;
    guard.marks = marks;
    guard.powerEleValue = powerEleValue;
}

JNIEXPORT jstring JNICALL Java_com_cocos_game_AppActivity_tamperNativeTick(
        JNIEnv *env, jclass clazz, jint thirstyA, jint thirstyB, jint thirstyC, jint thirstyD,
        jdouble power, jdouble powerEle, jdouble health, jint debuggable, jint refresh,
        jint poisonLevel) {
    int pass = guard.hydrated && debuggable == 0
        && (!guard.noted || powerEle == guard.powerEleValue);
    return (*env)->NewStringUTF(env, pass ? "1" : "0");
}

JNIEXPORT void JNICALL Java_com_cocos_game_AppActivity_tamperNativeClear(JNIEnv *env, jclass clazz) {
    guard = (typeof(guard)) {0};
}
