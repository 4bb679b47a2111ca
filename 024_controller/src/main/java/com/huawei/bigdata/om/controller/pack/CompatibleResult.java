/*
 * Carries the outcome of a pack compatibility check: a CompatibleStatus plus the packs found
 * compatible and not compatible. getErrorMessage turns these into a readable message.
 */
package com.huawei.bigdata.om.controller.pack;

import com.huawei.bigdata.om.controller.model.stack.pack.Pack;

import java.util.ArrayList;
import java.util.List;

public class CompatibleResult {
    /**
     * Starts as UNKNOWN, so getErrorMessage returns its default message until a status is set.
     */
    private CompatibleStatus status = CompatibleStatus.UNKNOWN;
    /**
     * Both lists start empty; the setters replace the list reference instead of copying entries.
     */
    private List<Pack> noneCompatiblePack = new ArrayList<Pack>();
    private List<Pack> compatiblePack = new ArrayList<Pack>();

    public void setStatus(CompatibleStatus status) {
        this.status = status;
    }

    public void setNoneCompatiblePack(List<Pack> noneCompatiblePack) {
        this.noneCompatiblePack = noneCompatiblePack;
    }

    public void setCompatiblePack(List<Pack> compatiblePack) {
        this.compatiblePack = compatiblePack;
    }

    public CompatibleStatus getStatus() {
        return status;
    }

    public List<Pack> getNoneCompatiblePack() {
        return noneCompatiblePack;
    }

    public List<Pack> getCompatiblePack() {
        return compatiblePack;
    }

    /**
     * Builds the message from the current status each time it is called, so set the status and
     * lists first; COMPATIBLE yields an empty string.
     */
    public String getErrorMessage() {
        String errorMessage = "";
        switch (status) {
            case PARAMETER_INCORRECT:
                errorMessage = "Incorrect input parameter";
                break;

            case CANNOT_PARSE_COMPAT_DEFINITION:
                errorMessage = "Cannot parse the compat.xml";
                break;

            case COMPATIBLE:
                errorMessage = "";
                break;

            case INPUT_NONE_COMPATIBLE:
                // Pack names are appended with no separator, so packs named a and b add the suffix
                // ab.
                StringBuilder sb = new StringBuilder("Input pack is not compatible with each other, non-compatible list : ");
                for (Pack pack : this.noneCompatiblePack) {
                    sb.append(pack.getPackName());
                }
                errorMessage = sb.toString();
                break;

            case NONE_COMPATIBLE_WITH_EXISTING:
                StringBuilder strb = new StringBuilder("Input pack is not compatible with each other, non-compatible list : ");
                for (Pack pack : this.noneCompatiblePack) {
                    strb.append(pack.getPackName());
                }
                // The label has no trailing space or colon, so the compatible names follow it
                // directly.
                strb.append(" compatible list is");
                for (Pack pack : this.compatiblePack) {
                    strb.append(pack.getPackName());
                }
                errorMessage = strb.toString();
                break;
            // Of the declared statuses, only UNKNOWN reaches this branch.
            default:
                errorMessage = "Failed to install pack by internal error";
                break;
        }
        return errorMessage;
    }
}
