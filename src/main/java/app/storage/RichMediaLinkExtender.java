/*
 * Contract for turning a rich media link into an extended link from two strings and a date. Every
 * argument and the result are non-null, and callers must handle the six checked key, algorithm,
 * padding and block-size exceptions the method declares.
 */
package app.storage;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.jetbrains.annotations.NotNull;

public interface RichMediaLinkExtender {
    @NotNull
    String extendRichMediaLink(@NotNull String url, @NotNull String url1, @NotNull Date date)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
