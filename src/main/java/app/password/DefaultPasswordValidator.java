/*
 * Checks a password against length, character-class and exclusion rules and reports each check in
 * a PasswordValidationResult. The length pattern accepts 8 to 512 characters other than line
 * terminators. A password passes when its length fits, it has at least three of four classes
 * (digit, lower-case, upper-case, special), and it contains no excluded word, compared
 * case-insensitively. Example: "Passw0rd" has length 8 with digit, lower and upper case, so three
 * classes, and passes unless an excluded word such as "pass" occurs in it.
 */
package app.password;

import app.util.BooleanKt;

import java.util.List;
import java.util.regex.Pattern;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultPasswordValidator implements PasswordValidator {
    private final int minLength;
    private final int maxLength;
    private final Regex lengthRegex;
    private final Regex digitRegex;
    private final Regex lowerCaseRegex;
    private final Regex upperCaseRegex;
    private final Regex specialCharacterRegex;

    public DefaultPasswordValidator(){
        minLength=8;
        maxLength=512;
        lengthRegex=new Regex("^.{"+minLength+','+maxLength+"}$");
        digitRegex=new Regex(".*\\d.*");
        lowerCaseRegex=new Regex(".*[a-z].*");
        upperCaseRegex=new Regex(".*[A-Z].*");
        // The special set counts accented letters as well as ASCII punctuation, so "é" counts as
        // special, not as lower case.
        specialCharacterRegex=new Regex(".*[àèìòùÀÈÌÒÙáéíóúýÁÉÍÓÚÝâêîôûÂÊÎÔÛãñõÃÑÕäëïöüÿÄËÏÖÜŸçÇßØøÅåÆæœ\\[\\]!,./?%@$&§€¥£#*\\-_=+;:'].*");
    }

    public PasswordValidationResult validate(String input,List<String> excludeList){
        Intrinsics.checkNotNullParameter(input,"input");
        Intrinsics.checkNotNullParameter(excludeList,"excludeList");
        boolean validLength=lengthRegex.matches(input);
        boolean hasNumber=digitRegex.matches(input);
        boolean hasLowerCase=lowerCaseRegex.matches(input);
        boolean hasUpperCase=upperCaseRegex.matches(input);
        boolean hasSpecialCharacter=specialCharacterRegex.matches(input);
        // Sums the four class flags as 0 or 1, giving a count from 0 to 4.
        int categories=BooleanKt.toInt(hasNumber)+BooleanKt.toInt(hasLowerCase)+BooleanKt.toInt(hasUpperCase)+BooleanKt.toInt(hasSpecialCharacter);
        boolean isBlackListed=false;
        boolean containsBlackListedPassword=false;
        for(String pwd:excludeList){
            // Pattern.quote makes each excluded word match literally, so characters like "." or
            // "*" in it are not regex operators.
            isBlackListed=(new Regex(".*"+Pattern.quote(String.valueOf(pwd))+".*", RegexOption.IGNORE_CASE)).matches(input);
            if(isBlackListed){
                containsBlackListedPassword=true;
                // Stops at the first match because one excluded word is enough to fail.
                break;
            }
        }
        // Valid when the length fits, at least three character classes occur and no excluded word is contained.
        boolean isValid=validLength&&categories>=3&&!containsBlackListedPassword;
        return new PasswordValidationResult(isValid,validLength,hasLowerCase,hasUpperCase,hasNumber,hasSpecialCharacter,containsBlackListedPassword);
    }
}
