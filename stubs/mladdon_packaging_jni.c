/*
 * Stand-in for the native library mladdon_packaging_jni, which cannot be had here. This is only
 * JNI glue: each native method of AddonPackage and CloseableAddonPackageReadOnly hands its
 * arguments on to the static method of the same name on nativelibrary.MladdonPackagingJni
 * (stubs/java), which does the work. An exception thrown there stays pending, so it reaches the
 * caller as the native method's exception.
 */
#include <jni.h>

#define STAND_IN "nativelibrary/MladdonPackagingJni"
#define STRING "Ljava/lang/String;"
#define LIST "Ljava/util/ArrayList;"
#define MAP "Ljava/util/Map;"

/* Finds the stand-in's static method; on failure an exception is pending and NULL is returned. */
static jclass standIn(JNIEnv *env, const char *name, const char *signature, jmethodID *method)
{
    jclass cls = (*env)->FindClass(env, STAND_IN);
    *method = cls ? (*env)->GetStaticMethodID(env, cls, name, signature) : NULL;
    return *method ? cls : NULL;
}

#define NATIVE(type, owner, name) \
    JNIEXPORT type JNICALL Java_com_mathworks_mladdonpackaging_##owner##_##name

/* A void method of AddonPackage: params is its parenthesized parameter list, then its arguments. */
#define VOID_METHOD(name, signature, params, ...) \
    NATIVE(void, AddonPackage, name) params { \
        jmethodID method; jclass cls = standIn(env, #name, signature, &method); \
        if (cls) (*env)->CallStaticVoidMethod(env, cls, method, __VA_ARGS__); }

/* A method of one argument, a file name or a package handle, that returns an object. */
#define OBJECT_METHOD(owner, name, signature, argType) \
    NATIVE(jobject, owner, name)(JNIEnv *env, jobject self, argType arg) { \
        jmethodID method; jclass cls = standIn(env, #name, signature, &method); \
        return cls ? (*env)->CallStaticObjectMethod(env, cls, method, arg) : NULL; }

#define BOOLEAN_METHOD(name) \
    NATIVE(jboolean, AddonPackage, name)(JNIEnv *env, jobject self, jstring file) { \
        jmethodID method; jclass cls = standIn(env, #name, "(" STRING ")Z", &method); \
        return cls ? (*env)->CallStaticBooleanMethod(env, cls, method, file) : JNI_FALSE; }

#define FILE_ONLY (JNIEnv *env, jobject self, jstring file)
#define FILE_AND(argType) (JNIEnv *env, jobject self, jstring file, argType arg)

VOID_METHOD(createAddon, "(" STRING MAP ")V", FILE_AND(jobject), file, arg)
VOID_METHOD(setAddonLicense, "(" STRING MAP ")V", FILE_AND(jobject), file, arg)
VOID_METHOD(setAddonConfiguration, "(" STRING LIST LIST STRING STRING STRING ")V",
            (JNIEnv *env, jobject self, jstring file, jobject matlabPaths, jobject classPaths,
             jstring infoXMLPath, jstring getstartedPath, jstring installMapPath),
            file, matlabPaths, classPaths, infoXMLPath, getstartedPath, installMapPath)
VOID_METHOD(addAddonFiles, "(" STRING LIST LIST ")V",
            (JNIEnv *env, jobject self, jstring file, jobject fullNames, jobject relativeNames),
            file, fullNames, relativeNames)
VOID_METHOD(addAddonFolders, "(" STRING LIST ")V", FILE_AND(jobject), file, arg)
VOID_METHOD(addInstructionSetFiles, "(" STRING LIST ")V", FILE_AND(jobject), file, arg)
VOID_METHOD(setAddonAppInstallList, "(" STRING LIST ")V", FILE_AND(jobject), file, arg)
VOID_METHOD(setAddonRevisionHistory, "(" STRING LIST ")V", FILE_AND(jobject), file, arg)
VOID_METHOD(extractAllAddonFiles, "(" STRING STRING ")V", FILE_AND(jstring), file, arg)
VOID_METHOD(addScreenshot, "(" STRING STRING ")V", FILE_AND(jstring), file, arg)
VOID_METHOD(setAddonExamples, "(" STRING STRING ")V", FILE_AND(jstring), file, arg)
VOID_METHOD(setAddonSystemRequirements, "(" STRING STRING ")V", FILE_AND(jstring), file, arg)
VOID_METHOD(signAddonSystemRequirements, "(" STRING ")V", FILE_ONLY, file)

OBJECT_METHOD(AddonPackage, getAddonProperties, "(" STRING ")" MAP, jstring)
OBJECT_METHOD(AddonPackage, getAddonLicense, "(" STRING ")" MAP, jstring)
OBJECT_METHOD(AddonPackage, getAddonConfiguration, "(" STRING ")" MAP, jstring)
OBJECT_METHOD(AddonPackage, getAddonScreenshot, "(" STRING ")[B", jstring)
OBJECT_METHOD(AddonPackage, getAddonAppInstallList, "(" STRING ")" LIST, jstring)
OBJECT_METHOD(AddonPackage, getAddonRevisionHistory, "(" STRING ")" LIST, jstring)
OBJECT_METHOD(AddonPackage, getAddonFileList, "(" STRING ")" LIST, jstring)
OBJECT_METHOD(AddonPackage, getAddonExamples, "(" STRING ")" STRING, jstring)
OBJECT_METHOD(AddonPackage, getAddonSystemRequirements, "(" STRING ")" STRING, jstring)

BOOLEAN_METHOD(requiresAdditionalSoftware)
BOOLEAN_METHOD(verifyAddonSystemRequirements)

NATIVE(jlong, CloseableAddonPackageReadOnly, openPackageForRead)(JNIEnv *env, jobject self, jstring file)
{
    jmethodID method;
    jclass cls = standIn(env, "openPackageForRead", "(" STRING ")J", &method);
    return cls ? (*env)->CallStaticLongMethod(env, cls, method, file) : 0;
}

NATIVE(void, CloseableAddonPackageReadOnly, closePackage)(JNIEnv *env, jobject self, jlong handle)
{
    jmethodID method;
    jclass cls = standIn(env, "closePackage", "(J)V", &method);
    if (cls) (*env)->CallStaticVoidMethod(env, cls, method, handle);
}

OBJECT_METHOD(CloseableAddonPackageReadOnly, getAddonPropertiesFromPointer, "(J)" MAP, jlong)
OBJECT_METHOD(CloseableAddonPackageReadOnly, getAddonLicenseFromPointer, "(J)" MAP, jlong)
OBJECT_METHOD(CloseableAddonPackageReadOnly, getAddonConfigurationFromPointer, "(J)" MAP, jlong)
OBJECT_METHOD(CloseableAddonPackageReadOnly, getAddonScreenshotFromPointer, "(J)[B", jlong)
OBJECT_METHOD(CloseableAddonPackageReadOnly, getAddonAppInstallListFromPointer, "(J)" LIST, jlong)
OBJECT_METHOD(CloseableAddonPackageReadOnly, getAddonRevisionHistoryFromPointer, "(J)" LIST, jlong)
OBJECT_METHOD(CloseableAddonPackageReadOnly, getAddonFileListFromPointer, "(J)" LIST, jlong)
OBJECT_METHOD(CloseableAddonPackageReadOnly, getAddonExamplesFromPointer, "(J)" STRING, jlong)
OBJECT_METHOD(CloseableAddonPackageReadOnly, getAddonSystemRequirementsFromPointer, "(J)" STRING, jlong)
