// Stand-in for a part of the device (Robolectric only): the device checks an APK's signing block
// and content digests when it reads an archive, but the content-digest code maps the file through
// Android-only JDK internals that this JVM does not have. This stand-in reads the signer
// certificates from the signing block without the digest check; the app's own rule (same package,
// same signatures as the installed app) still decides.
package stubs.host;

import android.content.pm.SigningDetails;
import android.content.pm.parsing.result.ParseInput;
import android.content.pm.parsing.result.ParseResult;
import android.util.apk.ApkSignatureVerifier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.util.apk.ApkSignatureVerifier", isInAndroidSdk = false, minSdk = 33)
public class ShadowApkSignatureVerifier {

    @Implementation
    protected static ParseResult<SigningDetails> verify(ParseInput input, String apkPath, int minSignatureSchemeVersion) {
        return ApkSignatureVerifier.unsafeGetCertsWithoutVerification(input, apkPath, minSignatureSchemeVersion);
    }
}
