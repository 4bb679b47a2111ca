package com.huawei.security.validator.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's input validation library: the outcome of one validator, whether the
 * value passed and the errors it found (null until one is added).
 */
public class ValidatorResult
{
    private boolean validateResule;

    private List<ErrorMessage> errorMessageParams;

    public boolean isValidateResule()
    {
        return validateResule;
    }

    public void setValidateResule(boolean validateResule)
    {
        this.validateResule = validateResule;
    }

    public List<ErrorMessage> getErrorMessageParams()
    {
        return errorMessageParams;
    }

    /**
     * Adds an error to the result.
     */
    public void setErrorMessageParams(ErrorMessage errorMessage)
    {
        if (errorMessageParams == null)
        {
            errorMessageParams = new ArrayList<>();
        }
        errorMessageParams.add(errorMessage);
    }
}
