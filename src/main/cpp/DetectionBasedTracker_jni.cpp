// Native half of com.welsatia.apps.securitycamera.facedetect.DetectionBasedTracker:
// a cascade classifier that finds faces in a gray frame and writes them into a MatOfRect.
#include <jni.h>
#include <string>
#include <vector>
#include <opencv2/core.hpp>
#include <opencv2/objdetect.hpp>

struct FaceDetector {
    cv::CascadeClassifier classifier;
    int minFaceSize;
};

static void throwJava(JNIEnv* env, const char* msg)
{
    jclass cls = env->FindClass("java/lang/RuntimeException");
    env->ThrowNew(cls, msg);
}

extern "C" {

JNIEXPORT jlong JNICALL Java_com_welsatia_apps_securitycamera_facedetect_DetectionBasedTracker_nativeCreateObject
  (JNIEnv* env, jclass, jstring cascadeName, jint minFaceSize)
{
    const char* name = env->GetStringUTFChars(cascadeName, NULL);
    std::string file(name);
    env->ReleaseStringUTFChars(cascadeName, name);

    FaceDetector* detector = new FaceDetector();
    detector->minFaceSize = minFaceSize;
    try {
        if (detector->classifier.load(file)) {
            return (jlong) detector;
        }
    } catch (const cv::Exception&) {
    }
    delete detector;
    throwJava(env, ("cannot load cascade: " + file).c_str());
    return 0;
}

JNIEXPORT void JNICALL Java_com_welsatia_apps_securitycamera_facedetect_DetectionBasedTracker_nativeDetect
  (JNIEnv* env, jclass, jlong thiz, jlong inputImage, jlong faces)
{
    FaceDetector* detector = (FaceDetector*) thiz;
    std::vector<cv::Rect> rects;
    try {
        detector->classifier.detectMultiScale(*((cv::Mat*) inputImage), rects, 1.1, 3, 0,
                cv::Size(detector->minFaceSize, detector->minFaceSize));
        cv::Mat(rects, true).copyTo(*((cv::Mat*) faces));
    } catch (const cv::Exception& e) {
        throwJava(env, e.what());
    }
}

}
