/*
 * Pairs a renter-key creation response with a rent-orders response in one BaseResponse, so one
 * result can hand back both. Each part stays null until its setter runs, and nothing ties the two
 * together.
 */
package com.belronex.lock.model.entity.response;

public class CreateAndOrdersResponse extends BaseResponse{
    private CreateRenterKeyResponse createRenterKeyResponse;
    private RentOrdersResponse rentOrdersResponse;

    public CreateRenterKeyResponse getCreateRenterKeyResponse() {
        return createRenterKeyResponse;
    }

    public RentOrdersResponse getRentOrdersResponse() {
        return rentOrdersResponse;
    }

    public void setCreateRenterKeyResponse(CreateRenterKeyResponse createRenterKeyResponse) {
        this.createRenterKeyResponse = createRenterKeyResponse;
    }

    public void setRentOrdersResponse(RentOrdersResponse rentOrdersResponse) {
        this.rentOrdersResponse = rentOrdersResponse;
    }
}
