/*
 * Wraps the code status of a SIM, an MvnoService.CodeStatus, in a small holder object.
 */
package com.gartabex.data;

import com.gartabex.mvno.MvnoService;

public class SimStatus {

    public MvnoService.CodeStatus codeStatus;

    public SimStatus(MvnoService.CodeStatus codeStatus) {
        this.codeStatus = codeStatus;
    }

    public MvnoService.CodeStatus getCodeStatus() {
        return codeStatus;
    }
}
