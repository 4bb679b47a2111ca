/*
 * Drives each v2 exception through Spring's ResponseStatusExceptionResolver with mock request and
 * response objects and reads back the status written, then checks the error code, message key and
 * argument array the base exception carries. The resolver derives the status from the exception
 * alone, so no controller or handler is set up; null is passed as the handler.
 */
package com.huawei.bigdata.om.web.api.exception;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.mvc.annotation.ResponseStatusExceptionResolver;

/**
 * The v2 error contract: a controller that throws one of these exceptions answers with the HTTP
 * status the exception names, and the error code and message arguments travel with it.
 */
class ApiExceptionStatusTest {

    @Test
    void eachExceptionAnswersWithItsStatus() {
        // Parameter and operation errors both map to 400, while permission, not-found and internal
        // errors map to 403, 404 and 500.
        assertEquals(400, statusOf(new InvalidParameterException("30-4000001", "RESID_X")));
        assertEquals(400, statusOf(new IllegalOperationException("30-4000002", "RESID_X")));
        assertEquals(403, statusOf(new PermissionDeniedException("30-4030001", "RESID_X")));
        assertEquals(404, statusOf(new ResourceNotFoundException("30-4040001", "RESID_X")));
        assertEquals(500, statusOf(new InternalServerException("30-5000001", "RESID_X")));
    }

    @Test
    void messageArgumentsAreKeptOnlyWhenGiven() {
        // With no trailing arguments the argument array is empty, not null, so callers can format
        // the message without a null check.
        BaseException plain = new InternalServerException("28-5000057", "RESID_OM_API_DISASTER_0001");
        assertEquals("28-5000057", plain.getErrorCode());
        assertEquals("RESID_OM_API_DISASTER_0001", plain.getErrorMessage());
        assertNotNull(plain.getErrorMessageArgs());
        assertEquals(0, plain.getErrorMessageArgs().length);

        // Arguments keep their order and boxed types, here a String followed by an Integer.
        BaseException withArgs = new InvalidParameterException("30-4000001", "RESID_X", "cluster", 3);
        assertArrayEquals(new Object[] {"cluster", 3}, withArgs.getErrorMessageArgs());
    }

    private static int statusOf(Exception ex) {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // A null result would mean the resolver left the response untouched; asserting non-null
        // stops the test from reading the mock's default status of 200 as an answer.
        assertNotNull(new ResponseStatusExceptionResolver().resolveException(
                new MockHttpServletRequest("GET", "/api/v2/x"), response, null, ex));
        return response.getStatus();
    }
}
