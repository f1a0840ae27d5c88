/*
 * Holds the outcome of a password check as seven flags: the overall verdict, the length check,
 * four character-class checks and whether an excluded word was found. Only the verdict has a
 * getter; the other flags show only through equals, hashCode and toString. Equality compares all
 * seven flags, and hashCode folds them in the same order, multiplying by 31 at each step. Example:
 * only containsExcluded true hashes to 1, while only isValid true hashes to 31^6, which is
 * 887503681.
 */
package app.password;

public final class PasswordValidationResult {
    private boolean isValid;
    private boolean validLength;
    private boolean hasLowerCase;
    private boolean hasUpperCase;
    private boolean hasNumber;
    private boolean hasSpecialCharacter;
    private boolean containsExcluded;

    public PasswordValidationResult(boolean isValid, boolean validLength, boolean hasLowerCase, boolean hasUpperCase, boolean hasNumber, boolean hasSpecialCharacter, boolean containsExcluded){
        this.isValid=isValid;
        this.validLength=validLength;
        this.hasLowerCase=hasLowerCase;
        this.hasUpperCase=hasUpperCase;
        this.hasNumber=hasNumber;
        this.hasSpecialCharacter=hasSpecialCharacter;
        this.containsExcluded=containsExcluded;
    }

    public final boolean isValid(){
        return isValid;
    }

    public boolean equals(Object obj){
        if(this==obj)return true;
        if(!(obj instanceof PasswordValidationResult))return false;
        PasswordValidationResult that=(PasswordValidationResult) obj;
        if(isValid!=that.isValid)return false;
        if(validLength!=that.validLength)return false;
        if(hasLowerCase!=that.hasLowerCase)return false;
        if(hasUpperCase!=that.hasUpperCase)return false;
        if(hasNumber!=that.hasNumber)return false;
        if(hasSpecialCharacter!=that.hasSpecialCharacter)return false;
        return containsExcluded==that.containsExcluded;
    }

    public int hashCode(){
        int hashCode=isValid?1:0;
        hashCode=hashCode*31+(validLength?1:0);
        hashCode=hashCode*31+(hasLowerCase?1:0);
        hashCode=hashCode*31+(hasUpperCase?1:0);
        hashCode=hashCode*31+(hasNumber?1:0);
        hashCode=hashCode*31+(hasSpecialCharacter?1:0);
        hashCode=hashCode*31+(containsExcluded?1:0);
        return hashCode;
    }

    public String toString(){
        return "PasswordValidationTuple(isValid="+isValid+", validLength="+validLength+", hasLowerCase="+hasLowerCase+", hasUpperCase="+hasUpperCase+", hasNumber="+hasNumber+", hasSpecialCharacter="+hasSpecialCharacter+", containsExcluded="+containsExcluded+')';
    }
}
