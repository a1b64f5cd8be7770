/*
 * Data holder for a response carrying a result code, message and request id, plus a nested set of
 * vendor credentials. The credentials are reached as getVendorConfigDTOs().getVendorConfigDTO(),
 * which yields a list of entries. Field names keep their capitalized spelling, so a mapper that
 * binds by field name needs keys spelled the same way. Nothing is validated or defaulted: every
 * getter returns null until its setter runs.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import java.util.List;

public class AccessCodeBean {

    private VendorConfigDTOsBean VendorConfigDTOs;
    private String Code;
    private String Message;
    private String RequestId;

    public VendorConfigDTOsBean getVendorConfigDTOs() {
        return VendorConfigDTOs;
    }

    public void setVendorConfigDTOs(VendorConfigDTOsBean VendorConfigDTOs) {
        this.VendorConfigDTOs = VendorConfigDTOs;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    /**
     * Wrapper level holding only the list. A missing list stays null, so callers check both levels
     * before iterating.
     */
    public static class VendorConfigDTOsBean {
        private List<VendorConfigDTOBean> VendorConfigDTO;

        public List<VendorConfigDTOBean> getVendorConfigDTO() {
            return VendorConfigDTO;
        }

        public void setVendorConfigDTO(List<VendorConfigDTOBean> VendorConfigDTO) {
            this.VendorConfigDTO = VendorConfigDTO;
        }

        /**
         * One vendor entry. Its four strings are stored and returned as given, with no checks.
         */
        public static class VendorConfigDTOBean {

            private String KeyParam;
            private String VendorAccessId;
            /**
             * Kept as a plain String in memory and returned unchanged by its getter.
             */
            private String VendorAccessSecret;
            private String VendorKey;

            public String getKeyParam() {
                return KeyParam;
            }

            public void setKeyParam(String KeyParam) {
                this.KeyParam = KeyParam;
            }

            public String getVendorAccessId() {
                return VendorAccessId;
            }

            public void setVendorAccessId(String VendorAccessId) {
                this.VendorAccessId = VendorAccessId;
            }

            public String getVendorAccessSecret() {
                return VendorAccessSecret;
            }

            public void setVendorAccessSecret(String VendorAccessSecret) {
                this.VendorAccessSecret = VendorAccessSecret;
            }

            public String getVendorKey() {
                return VendorKey;
            }

            public void setVendorKey(String VendorKey) {
                this.VendorKey = VendorKey;
            }
        }
    }
}
