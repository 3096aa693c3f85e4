/*
 * Supplies the ASCII-armored PGP public key block that DecryptBO parses into a key ring and uses
 * to check the signatures of license files.
 */
package de.o33.license.v2.bo.bouncycastle;

/**
 * Armored PGP public key used to verify the signature of license files.
 */
public class PublicKeyBlock {

    /**
     * Any edit must keep the armor header and footer lines, the blank line after the armor header,
     * the base64 body and the checksum line intact. The decoder stream relies on this armor layout
     * to recover the key bytes. Replacing the key changes which signer key IDs DecryptBO can
     * resolve, so files signed by the old key would then fail with InvalidPublicKeyException.
     */
    public static String publicKeyBlock() {
        return "-----BEGIN PGP PUBLIC KEY BLOCK-----\n" +
                "Version: BCPG v1.59\n" +
                "\n" +
                "mQENBFqYjNABCADEwQZfrna1kuYTbDe9B/BoFmx/HuXjthjJMfXPRDUhaoiEqFu7\n" +
                "jSh4BnApl7siG8EBsNkmr4JBNEFspuoC2frqR69sjfaSJMxVUw4AdPFcg6HEPKNU\n" +
                "ACa0bD4/0D0HcVtn71fMIOJt0+y4CIVFn4vbi1Gv6oATEUJIVllj+tMK3//EvAmD\n" +
                "cKLhkq96ikLAL5AeG8SswEYBAGeOanh9vSL00JXSKGX+cY6fcKVel7dCfXEOiyIP\n" +
                "F1bXxnujonr9Flko71v00nbGvc7If5MZ3yN639zyTpgyq9sT/mw2+NyDzUDi9wyL\n" +
                "/xPNJvEvAEnmprPqODhhjCAvpG7tSDP8T1nJABEBAAG0aHN0YXJmYWNlLm1vZHVs\n" +
                "LW1hbnVmYWt0dXIuZGUgLSBFaW5lIE1hcmtlIGRlciBvLTMzIEdtYkggJiBDby4g\n" +
                "S0cgPHZlcnRyaWViQHN0YXJmYWNlLm1vZHVsLW1hbnVmYWt0dXIuZGU+iQEcBBAB\n" +
                "AgAGBQJamIzQAAoJEHH5DeVpe7BYOkMIAJTTJueQF2Eu/fq6cegVfPgiMmXeCy/s\n" +
                "rYyaAwQ8Cs7w6NTP9KD455TcfFVUaNZ/TFfmv3RRV5QPlQYUTDlUidCFQsWmowNs\n" +
                "tghXXm3lFeVHX8RU0jx1pWHMYOJhhy30V3UngDMr87KnON1cDdcHP8SV8yunjr9M\n" +
                "RnRKBW0tsfyfudVvFODWsN+Zv2wXw3uD3xQiNqxbxU9YvX1NHQ9BLqBaZpH+a2jc\n" +
                "3OmeQZ4/4GUMud+/+1Zu8DRcoXxQHQh7rW4RiXrcj78czQxxZP3x11KilbN6nLV2\n" +
                "BLscl9fDoS2gzGgGBpsmlMkpPln85c407u83WdA6TZgGeM9jEeIxdMs=\n" +
                "=W87r\n" +
                "-----END PGP PUBLIC KEY BLOCK-----\n" ;
    }
}
