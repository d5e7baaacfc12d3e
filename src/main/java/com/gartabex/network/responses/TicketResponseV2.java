/*
 * Response whose body holds a ticket string and a type string. Only the ticket has a getter.
 */
package com.gartabex.network.responses;

public class TicketResponseV2 extends Response<TicketResponseV2.TicketData> {

    public TicketResponseV2() {
        super(TicketData.class);
    }

    public static class TicketData {
        public String ticket;
        public String type;

        public String getTicket() {
            return ticket;
        }
    }
}
