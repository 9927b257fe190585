/*
 * libflutter_qapm: the native half of SlowFunctionMonitor. A SIGPROF (a signal the JVM leaves alone) sent to the
 * Flutter UI thread makes that thread sample its own stack; samples in a row that share the call path (all frames but
 * the interrupted instruction, which moves while a function computes) are counted.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <errno.h>
#include <execinfo.h>
#include <jni.h>
#include <signal.h>
#include <stdio.h>
#include <string.h>
#include <sys/syscall.h>
#include <unistd.h>

#define MAX_FRAMES 64
#define SAMPLER_FRAMES 2 /* on_sample and the signal-return frame, above the interrupted one */

static volatile pid_t ui_tid;
static void *sample[MAX_FRAMES], *frames[MAX_FRAMES];
static volatile int frame_count;
static volatile long same_count;

/* Runs on the UI thread: samples into static buffers only, keeping the frames from the interrupted one outward;
 * formatting waits for slowStackDescription. */
void on_sample(int sig)
{
  int saved = errno;
  int n = backtrace(sample, MAX_FRAMES) - SAMPLER_FRAMES;
  if (n > 0 && n == frame_count && memcmp(sample + SAMPLER_FRAMES + 1, frames + 1, (n - 1) * sizeof(void *)) == 0) {
    same_count++;
  } else {
    memcpy(frames, sample + SAMPLER_FRAMES, n * sizeof(void *));
    frame_count = n;
    same_count = 1;
  }
  errno = saved;
}

JNIEXPORT void JNICALL Java_com_tencent_flutter_1qapm_slow_1function_SlowFunctionMonitor_nativeInit(JNIEnv *env, jobject self)
{
  struct sigaction sa;
  backtrace(sample, 1); /* loads the unwinder now rather than inside the handler */
  memset(&sa, 0, sizeof sa);
  sa.sa_handler = on_sample;
  sa.sa_flags = SA_RESTART;
  sigemptyset(&sa.sa_mask);
  sigaction(SIGPROF, &sa, NULL);
}

JNIEXPORT void JNICALL Java_com_tencent_flutter_1qapm_slow_1function_SlowFunctionMonitor_setFlutterUIThread(JNIEnv *env, jobject self, jlong tid)
{
  ui_tid = (pid_t) tid;
}

JNIEXPORT void JNICALL Java_com_tencent_flutter_1qapm_slow_1function_SlowFunctionMonitor_sendSignal(JNIEnv *env, jobject self)
{
  if (ui_tid > 0) {
    syscall(SYS_tgkill, getpid(), ui_tid, SIGPROF);
  }
}

/* The sampled UI thread's frames, innermost first (symbol names where dladdr finds them, else addresses), then the
 * count of samples in a row on that call path. */
JNIEXPORT jobjectArray JNICALL Java_com_tencent_flutter_1qapm_slow_1function_SlowFunctionMonitor_slowStackDescription(JNIEnv *env, jobject self)
{
  int n = frame_count;
  char line[256];
  Dl_info info;
  jobjectArray out = (*env)->NewObjectArray(env, n + 1, (*env)->FindClass(env, "java/lang/String"), NULL);
  for (int i = 0; i <= n; i++) {
    if (i == n) {
      snprintf(line, sizeof line, "%ld", same_count);
    } else if (dladdr(frames[i], &info) && info.dli_sname) {
      snprintf(line, sizeof line, "%s", info.dli_sname);
    } else {
      snprintf(line, sizeof line, "%p", frames[i]);
    }
    jstring s = (*env)->NewStringUTF(env, line);
    (*env)->SetObjectArrayElement(env, out, i, s);
    (*env)->DeleteLocalRef(env, s);
  }
  return out;
}
