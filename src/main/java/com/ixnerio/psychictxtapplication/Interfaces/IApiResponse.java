/*
 * Receives a request's outcome: the raw response text tagged with its ServiceType, or a
 * VolleyError.
 */
package com.ixnerio.psychictxtapplication.Interfaces;

import com.android.volley.VolleyError;
import com.ixnerio.psychictxtapplication.Enum.ServiceType;

public interface IApiResponse {
    void notifySuccess(ServiceType serviceType, String response);

    void notifyError(VolleyError error);
}
