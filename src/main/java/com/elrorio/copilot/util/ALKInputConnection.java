/*
 * Connects the Android soft keyboard to the native app. Reads such as surrounding text, selection
 * and extracted text are answered by querying the native side, and edits become char-press and
 * key-press events sent to it. The composition the keyboard proposes is tracked in mComposingText.
 * Each new composing or committed text is compared with it by common prefix: the unmatched tail is
 * erased with DEL key presses and only the new part is typed. No events reach the native side
 * while NativeApp.getNativeApp() returns null.
 */
package com.elrorio.copilot.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.copilot.NativeApp;

public class ALKInputConnection extends BaseInputConnection
{
    /**
     * Text of the current composition that has already been typed into the native side as char
     * presses, empty when nothing is composing; later composing or committed text is diffed
     * against it.
     */
    String          mComposingText = "";
    /**
     * Application object used to read the current return key type and to hide the soft keyboard.
     */
    private CopilotApplication    m_CPFragment;

    public ALKInputConnection(View targetView, boolean fullEditor, CopilotApplication cpFragment)
    {
        super(targetView, fullEditor);
        
        m_CPFragment = cpFragment;
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest req, int flags)
    {
        // The soft keyboard is requesting the extracted text. In it 
        // we pass the text from Copilot so that the shift key etc. 
        // function intelligently.
        
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (nativeApp != null)
        {
            ExtractedText ret = new ExtractedText();
            ret.text = nativeApp.keyboardActivityString(NativeEnumMask.GET_TEXT.getNativeValue(), -1, -1);
            
            ret.selectionStart = 
                    nativeApp.keyboardActivityInt(NativeEnumMask.GET_SELECTION_START.getNativeValue(), 0, 0);
            ret.selectionEnd = 
                    nativeApp.keyboardActivityInt(NativeEnumMask.GET_SELECTION_END.getNativeValue(), 0, 0);
            
            return ret;            
        }

        // Without a native app there is no text to offer, so null is returned.
        return null;
    }
    
    @Override
    public boolean sendKeyEvent(KeyEvent event)
    {
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (nativeApp != null)
        {
            // Only key-down actions are translated; the matching key-up falls through to the base
            // class at the end.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                int iUniCode = event.getUnicodeChar();
                if (iUniCode == 0)
                {
                    // A unicode of 0 represents a non printable character (ie enter, 
                    // delete  esc etc.)
                    nativeApp.sendEvent(NativeEnumMask.EVENT_KEY_PRESS.getNativeValue(), event.getKeyCode(), 0, 0, 0, 0);
                }
                else if (iUniCode == '\n')
                {
                    // Enter hides the keyboard first unless the field's return key type keeps it
                    // open, then the newline still goes to the native side as a char press.
                    if (canHideCurrentKeyboard())
                    {
                        m_CPFragment.showSoftInputKeyboard(CopilotApplication.eAlkScreenKeyboardType.KeyboardNone);
                    }                        

                    nativeApp.sendEvent(NativeEnumMask.EVENT_CHAR_PRESS.getNativeValue(), iUniCode, 0, 0, 0, 0);
                }
                else
                {
                    nativeApp.sendEvent(NativeEnumMask.EVENT_CHAR_PRESS.getNativeValue(), iUniCode, 0, 0, 0, 0);
                }
                
                return true;
            }
            else if (event.getAction() == KeyEvent.ACTION_MULTIPLE && 
                    event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN)
            {
                // An ACTION_MULTIPLE event with KEYCODE_UNKNOWN carries a whole string instead of
                // a single key.
                String str = event.getCharacters();
                // getCharacters() is assumed to be non-null here. Every character of a
                // multi-character event is sent.
                if (str.length() > 0)
                {
                    commitWord(str);
                    return true;
                }
                else
                {
                    if (KeyEvent.KEYCODE_UNKNOWN != event.getKeyCode())
                    {
                        int iUniCode = event.getUnicodeChar();
                        if (iUniCode == 0)
                        {
                            nativeApp.sendEvent(NativeEnumMask.EVENT_CHAR_PRESS.getNativeValue(), event.getKeyCode(), 0, 0, 0, 0);
                        }
                        else
                        {
                            nativeApp.sendEvent(NativeEnumMask.EVENT_CHAR_PRESS.getNativeValue(), iUniCode, 0, 0, 0, 0);
                        }
                        
                        return true;
                    } 
                }
            }
        }

        // Key-up events, other actions and the no-native-app case get the default
        // BaseInputConnection handling.
        return super.sendKeyEvent(event);
    }
    
    @Override
    public boolean performContextMenuAction(int id)
    {
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (nativeApp == null)
        {
            return false;
        }

        switch (id)
        {
            case android.R.id.selectAll:
                {
                    nativeApp.keyboardActivityInt(NativeEnumMask.SELECT_ALL.getNativeValue(), 0, 0);
                }
                break;
            case android.R.id.cut:
                {
                    // The selected text is read before the DEL press removes it, so it is captured
                    // while the selection still exists, and is then put on the clipboard.
                    String strSelected = 
                            nativeApp.keyboardActivityString(
                                    NativeEnumMask.GET_SELECTED_TEXT.getNativeValue(), 0, 0);
                    nativeApp.sendEvent(NativeEnumMask.EVENT_KEY_PRESS.getNativeValue(), KeyEvent.KEYCODE_DEL,
                            0, 0, 0, 0);
                    nativeApp.setClipboardText(strSelected);
                }
                break;
            case android.R.id.copy:
                {
                    String strSelected = 
                            nativeApp.keyboardActivityString(
                                    NativeEnumMask.GET_SELECTED_TEXT.getNativeValue(), 0, 0);
                    nativeApp.setClipboardText(strSelected);
                }
                break;
            case android.R.id.paste:
                {
                    String strPaste = nativeApp.getClipboardText();
                    // Pasted text is typed in character by character, the same way committed
                    // keyboard text is.
                    commitWord(strPaste);                    
                }
                break;
            default:
                // Unknown menu ids return false so the caller knows nothing was done.
                return false;                
        }  
        
        return true;
    }

    @Override
    public boolean setComposingRegion(int start, int end)
    {
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (nativeApp == null)
        {
            return false;
        }
        
        // The old composing text is kept as typed before the new region becomes the composing
        // text.
        finishComposingText();
        // The text between start and end becomes the new composition, so later composing or commit
        // calls are diffed against what the native field already holds. Example: a region over
        // "helo" followed by a commit of "hello" keeps 3 characters, sends one DEL and types "lo".
        mComposingText = nativeApp.keyboardActivityString(NativeEnumMask.GET_TEXT.getNativeValue(), start, end);

        // The cursor goes to the region end, so DEL presses sent to shrink the composition act at
        // its end.
        nativeApp.keyboardActivityInt(NativeEnumMask.SET_CURSOR_POSITION.getNativeValue(), end, 0);
        
        return true;
    }

    @Override
    public boolean performEditorAction(int actionCode)
    {
        // Same keyboard-hiding rule as the Enter key in sendKeyEvent.
        if (canHideCurrentKeyboard())
        {
            m_CPFragment.showSoftInputKeyboard(CopilotApplication.eAlkScreenKeyboardType.KeyboardNone);
        }        
        
        return super.performEditorAction(actionCode);
    }

    @Override
    public boolean finishComposingText()
    {
        // Once this is cleared, the next composing text is typed in full with no DEL presses, and
        // the finished text stays in place.
        mComposingText = "";
        return super.finishComposingText();
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition)
    {
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (nativeApp != null)
        {
            // on some devices setComposingText is not called, and the device emits
            // autocorrected text with commitText directly. Check for a composing
            // text match first, if the composing text doesn't match we can lose
            // a character. Depending on the order the characters are emitted by
            // the hardware, the composing text may be more complete than the
            // commit text, but this is ok as it will not be pre-correction.
            //
            // If this is parsed incorrectly then the keyboard will:
            // 1234
            // 12345 5 inserted after 123
            // 1234  changed the 5 to 4
            // 12345 changed the 4 to 5
            //
            // This could be parsed better by looking at how the keyboard 
            // auto-corrects 
            if (mComposingText != null && !mComposingText.equals(""))
            {
                // iKeep is the length of the prefix shared by the composition and the committed
                // text. The rest of the composition is erased and only the committed text after
                // that prefix is sent. Example: composing "teh" and committing "the" gives 1, two
                // DELs erase "eh", then "he" is typed.
                int iKeep = compareTexts(mComposingText, text.toString());
    
                // Now remove the composing text that we don't need
                removeCurrentComposingText(iKeep);
                
                // With the composition cleared, this call types the remaining suffix directly
                // through commitWord.
                return commitText(text.subSequence(iKeep, text.length()), newCursorPosition);
            }
            
            // Emit all the characters to AppCore, because we've already 
            // parsed out the characters that matched what was emitted by
            // setComposingText
            commitWord(text);
        }
        
        return true;
    }
    
    @Override
    public boolean beginBatchEdit()
    {
        // Batch brackets are accepted but nothing is grouped; each edit inside a batch is
        // forwarded to the native side as it arrives.
        return true;
    }
    
    @Override
    public boolean endBatchEdit()
    {
        return true;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition)
    {
        // Example: going from "hel" to "help" keeps 3, sends no DEL and types "p"; going from
        // "help" back to "hel" keeps 3, sends one DEL and types nothing.
        int iKeep = compareTexts(mComposingText, text.toString());
        
        // Now remove the composing text that we don't need
        removeCurrentComposingText(iKeep);

        // The full text is remembered even though only its unmatched suffix is typed, because the
        // next diff must compare against everything the field now holds.
        mComposingText = text.toString();

        // Emit the remaining characters of the composing text
        commitWord(text.subSequence(iKeep, text.length()));  
        
        return true;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength)
    {
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (nativeApp != null)
        {
            // The counts are passed through unchanged, and true is returned whether or not a
            // native app exists.
            nativeApp.keyboardActivityInt(NativeEnumMask.DELETE_CHARS.getNativeValue(), beforeLength, afterLength);
        }
        
        return true;
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags)
    {
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (nativeApp == null)
        {
            return "";
        }

        String str = 
                nativeApp.keyboardActivityString(NativeEnumMask.GET_TEXT_BEFORE_CURSOR.getNativeValue(), 0, 0);
        // Keeps only the last n characters; for example "hello world" with n of 5 gives "world".
        if (str.length() > n)
        {
            str = str.substring(str.length() - n);
        }
        
        return str;
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags)
    {
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (nativeApp == null)
        {
            return "";
        }

        String str = 
                nativeApp.keyboardActivityString(NativeEnumMask.GET_TEXT_AFTER_CURSOR.getNativeValue(), 0, 0);
        if (str.length() > n)
        {
            // Keeps only the first n characters after the cursor.
            str = str.substring(0, n);
        }
        
        return str;
    }

    @Override
    public CharSequence getSelectedText(int flags)
    {
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (nativeApp == null)
        {
            return "";
        }

        return nativeApp.keyboardActivityString(NativeEnumMask.GET_SELECTED_TEXT.getNativeValue(), 0, 0);
    }
    
    @Override
    public boolean setSelection(int start, int end)
    {
        NativeApp nativeApp = NativeApp.getNativeApp();
        
        // Reversed ranges are swapped, so setSelection(7, 3) selects 3 to 7.
        if (start > end)
        {
            int temp = start;
            start = end;
            end = temp;
        }
        
        if (nativeApp == null)
        {
            return false;
        }
        else if (start == end)
        {
            // An empty range only moves the cursor.
            nativeApp.keyboardActivityInt(NativeEnumMask.SET_CURSOR_POSITION.getNativeValue(), start, 0);
        }
        else
        {
            nativeApp.keyboardActivityInt(NativeEnumMask.SET_SELECTION.getNativeValue(), start, end);
        }
        
        return true;
    }    
    
    private void removeCurrentComposingText(int iKeep)
    {
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (mComposingText != null && nativeApp != null)
        {
            // iKeep is clamped to 0..length so the DEL count is never negative and never exceeds
            // the composition.
            if (iKeep > mComposingText.length())
            {
                iKeep = mComposingText.length();
            } 
            else if (iKeep < 0)
            {
                iKeep = 0;
            }
            
            // Example: the composition "teh" with iKeep 1 sends two DEL presses.
            int iDelete = mComposingText.length() - iKeep;
            
            for (int i = 0; i < iDelete; ++i)
            {
                nativeApp.sendEvent(NativeEnumMask.EVENT_KEY_PRESS.getNativeValue(),
                        KeyEvent.KEYCODE_DEL, 0, 0, 0, 0);
            }
            
            // Cleared after the DELs; callers then set it to the new composition or leave it
            // empty.
            mComposingText = "";            
        }
    }
    
    private int compareTexts(String composingText, String commitText)
    {
        // Counts the shared leading characters and stops at the first mismatch: "hel" and "help"
        // give 3, while "cat" and "bat" give 0. Both strings must be non-null.
        int iKeep = 0;
        
        int len = Math.min(composingText.length(), commitText.length());
        for (int i = 0; i < len; ++i)
        {
            if (composingText.charAt(i) == commitText.charAt(i))
            {
                iKeep = i + 1;
            }
            else
            {
                break;
            }
        }        
        
        return iKeep;
    }
    
    private void commitWord(CharSequence word)
    {
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (nativeApp != null)
        {
            for (int i = 0; i < word.length(); ++i)
            {
                // Each character is sent as its own char press, in order; an empty sequence sends
                // nothing.
                nativeApp.sendEvent(NativeEnumMask.EVENT_CHAR_PRESS.getNativeValue(), word.charAt(i), 0, 0, 0, 0);
            }
        }
    }
    
    private boolean canHideCurrentKeyboard()
    {
        // The keyboard stays open in two cases: the return key type equals IME_FLAG_NO_EXTRACT_UI
        // exactly, or its action bits select IME_ACTION_NEXT. Any other type, such as
        // IME_ACTION_DONE, lets it hide.
        boolean bReturnKey = 
                m_CPFragment.getCurrentReturnKeyType() == EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        boolean bNextButton = 
                (m_CPFragment.getCurrentReturnKeyType() & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_NEXT;
        
        return !bReturnKey && !bNextButton;
    }
}
