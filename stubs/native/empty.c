/*
 * Stand-in for the native libraries of pjsua2 (libpjsua2.so) and openh264 (libopenh264.so): the
 * app loads them with System.loadLibrary; their Java side is the stand-in under
 * stubs/libs/java/org/pjsip/pjsua2, which needs no native code. tools/android-res.sh builds
 * this empty library under both names into target/native, the tests' java.library.path.
 */
int pjsua2_stand_in(void) { return 0; }
