/*
 * Declares a service type that only carries enums. They name the verification request kinds, error
 * kinds, verification types and one reset-password outcome.
 */
package com.gartabex.user;

import core.base.api.BaseService;

public interface VerificationService extends BaseService {

    enum VerificationRequest {
        REQUEST_CODE,
        VERIFY_CODE,
        DELETE_CODE
    }

    enum VerificationErrorRequest {
        CONNECTIVITY,
        CONFLICT,
        SERVER_ERROR,
        WRONG_CODE,
        DATA_ALREADY_PRESENT,
        INVALID_EMAIL
    }

    enum VerificationType {
        EMAIL,
        PHONE,
        EMAIL_CODE
    }

    enum VerificationResetPassword {
        SUCCESSFUL
    }
}
