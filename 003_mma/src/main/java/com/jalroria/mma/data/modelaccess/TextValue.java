package com.jalroria.mma.data.modelaccess;

/**
 * A value for text feature.
 */
public class TextValue {
    
    /** Text value */
    private String text;

    /** 
     * Creates an instance.
     * 
     * @param initText the initial text; <code>null</code> becomes an empty text
     */
    public TextValue(String initText) {
        super();
        if (initText == null) {
            // The constructor turns null into empty text, but setText can still store null.
            this.text = "";
        } else {
            this.text = initText;
        }
    }

    /**
     * Returns the text.
     * 
     * @return the text
     */
    public String getText() {
        return text;
    }
    
    /**
     * Returns the text.
     * 
     * @return the text
     */
    @Override
    public String toString() {
        return text;
    }

    /**
     * Sets the text.
     * 
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null text hashes as 31 and an empty text as 31 plus 0, so both give 31 while equals
        // tells them apart.
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass is compared rather than instanceof, so a subclass instance never equals a
        // TextValue.
        if (getClass() != obj.getClass())
            return false;
        TextValue other = (TextValue) obj;
        // This branch is needed because setText can leave the text null.
        if (text == null) {
            if (other.text != null)
                return false;
        }
        else if (!text.equals(other.text))
            return false;
        return true;
    }
}
