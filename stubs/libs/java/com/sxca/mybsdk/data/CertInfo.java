// Stand-in for the SXCA certificate SDK (com.sxca.mybsdk), which no registry serves: one
// certificate as the SDK describes it (serial number, subject, issuer, end of validity).
package com.sxca.mybsdk.data;

public class CertInfo {

    private final String certSN;
    private final String subjectDN;
    private final String issuerDN;
    private final long validTo;

    public CertInfo(String certSN, String subjectDN, String issuerDN, long validTo) {
        this.certSN = certSN;
        this.subjectDN = subjectDN;
        this.issuerDN = issuerDN;
        this.validTo = validTo;
    }

    public String getCertSN() {
        return certSN;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    /** End of validity, ms since 1970. */
    public long getValidTo() {
        return validTo;
    }
}
