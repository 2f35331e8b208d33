/*
 * Holds one literal key/value text pair; PlaceholderManager.replaceAll swaps each key for its
 * value before the pattern placeholders run.
 */
package com.rentevia.playerstalker.placeholder;

public class PlaceHolder {
    private String key;
    private String value;
    
    public PlaceHolder(String key,String value) {
        this.key = key;
        this.value = value;
    }
    
    public static PlaceHolder get(String key, String value) {
        return new PlaceHolder(key,value);
    }
    
    /**
     * Clears both references; replaceAll calls this directly right after using the pair.
     */
    @Override
    public void finalize() throws Throwable {
        key = null;
        value = null;
        super.finalize();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
