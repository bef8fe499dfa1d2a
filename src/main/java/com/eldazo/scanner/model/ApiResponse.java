/*
 * Turns a parsed response map into typed objects for its three optional sections: info, dataset
 * and error. The constructor builds a section only when its key is present, so each getter may
 * return null, and copies only fields whose values are non-null. The inner classes are non-static
 * and their setters are private, so only this constructor fills them. Page counters reach PageInfo
 * through getPage, which creates it on first use.
 */
package com.eldazo.scanner.model;

import java.util.HashMap;
import java.util.List;

/**
 * API 응답을 위해 class화
 */
public class ApiResponse {
    ApiInfo info = null;
    ApiDataset dataset = null;
    ApiError error = null;

    /**
     * Constructor
     * @param resp
     */
    public ApiResponse(HashMap<String, Object> resp)    {
        // A null map leaves all three sections null.
        if (resp == null) return;
        if (resp.get("info") != null) {
            this.info = this.new ApiInfo();
            // This cast and the similar ones below are not caught, so a section whose value is not
            // a HashMap makes the constructor throw ClassCastException.
            HashMap<String, Object> item = (HashMap<String, Object>) resp.get("info");
            if (item.get("status") != null) this.info.setStatus(item.get("status").toString());
            // Casting an Object to int unboxes an Integer, so a count parsed as another number
            // type such as Long or Double throws ClassCastException; every page field below
            // follows the same rule.
            if (item.get("count") != null) this.info.setCount((int) item.get("count"));
            if (item.get("statusKey") != null) this.info.setStatusKey(item.get("statusKey").toString());
            if (item.get("message") != null) this.info.setMessage(item.get("message").toString());
        }

        if (resp.get("dataset") != null) {
            this.dataset = this.new ApiDataset();
            HashMap<String, Object> item = (HashMap<String, Object>) resp.get("dataset");
            if (item.get("data") != null) {
                // Only the List cast is checked at run time, not its element type; a non-list
                // value is printed and data stays null.
                try {
                    this.dataset.setData((List<HashMap<String, Object>>) item.get("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (item.get("page") != null) {
                // The PageInfo is created here, so it exists whenever the response carried a page
                // map, even an empty one.
                ApiDataset.PageInfo page = this.dataset.getPage();
                HashMap<String, Object> pageData = (HashMap<String, Object>) item.get("page");
                if (pageData.get("currentPage") != null) page.setCurrentPage((int) pageData.get("currentPage"));
                if (pageData.get("counterPerPage") != null) page.setCounterPerPage((int) pageData.get("counterPerPage"));
                if (pageData.get("pageSize") != null) page.setPageSize((int) pageData.get("pageSize"));
                if (pageData.get("fetchRecordCount") != null) page.setFetchRecordCount((int) pageData.get("fetchRecordCount"));
                if (pageData.get("totalRecordCount") != null) page.setTotalRecordCount((int) pageData.get("totalRecordCount"));
                if (pageData.get("startPage") != null) page.setStartPage((int) pageData.get("startPage"));
                if (pageData.get("endPage") != null) page.setEndPage((int) pageData.get("endPage"));
                if (pageData.get("prevPage") != null) page.setPrevPage((int) pageData.get("prevPage"));
                if (pageData.get("nextPage") != null) page.setNextPage((int) pageData.get("nextPage"));
                if (pageData.get("totalPageCount") != null) page.setTotalPageCount((int) pageData.get("totalPageCount"));
            }
        }

        if (resp.get("error") != null) {
            this.error = this.new ApiError();
            HashMap<String, Object> item = (HashMap<String, Object>) resp.get("error");
            if (item.get("type") != null) this.error.setType(item.get("type").toString());
            if (item.get("message") != null) this.error.setMessage(item.get("message").toString());
        }
    }

    public ApiInfo getInfo(){
        return info;
    }

    /**
     * Holds the status fields of the info section; count stays 0 and the strings stay null when
     * their keys are absent.
     */
    public class ApiInfo {
        String status = null;
        int count = 0;
        String statusKey = null;
        String message = null;

        private void setStatus(String status){
            this.status = status;
        }
        private void setCount(int count){
            this.count = count;
        }
        private void setStatusKey(String statusKey){
            this.statusKey = statusKey;
        }

        private void setMessage(String message){
            this.message = message;
        }

        public int getCount() {
            return count;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusKey() {
            return statusKey;
        }
    }

    public ApiDataset getDataset(){
        return dataset;
    }

    public class ApiDataset {
        List<HashMap<String, Object>> data = null;
        PageInfo page = null;

        private void setData(List<HashMap<String, Object>> data){
            this.data = data;
        }

        public List<HashMap<String, Object>> getData(){
            return data;
        }

        public PageInfo getPage(){
            // Lazy creation means getPage never returns null, even when the response had no page
            // section; all counters are then 0.
            if (this.page == null) this.page = this.new PageInfo();
            return this.page;
        }

        /**
         * Holds paging counters from the dataset's page map; each stays 0 unless the response
         * supplies an Integer for it.
         */
        public class PageInfo {
            int currentPage = 0;
            int counterPerPage = 0;
            int pageSize = 0;
            int fetchRecordCount = 0;
            int totalRecordCount = 0;
            int startPage = 0;
            int endPage = 0;
            int prevPage = 0;
            int nextPage = 0;
            int totalPageCount = 0;

            private void setCurrentPage(int currentPage) {
                this.currentPage = currentPage;
            }

            private void setCounterPerPage(int counterPerPage) {
                this.counterPerPage = counterPerPage;
            }

            private void setPageSize(int pageSize) {
                this.pageSize = pageSize;
            }

            private void setFetchRecordCount(int fetchRecordCount) {
                this.fetchRecordCount = fetchRecordCount;
            }

            private void setTotalRecordCount(int totalRecordCount) {
                this.totalRecordCount = totalRecordCount;
            }

            private void setStartPage(int startPage) {
                this.startPage = startPage;
            }

            private void setEndPage(int endPage) {
                this.endPage = endPage;
            }

            private void setPrevPage(int prevPage) {
                this.prevPage = prevPage;
            }

            private void setNextPage(int nextPage) {
                this.nextPage = nextPage;
            }

            private void setTotalPageCount(int totalPageCount) {
                this.totalPageCount = totalPageCount;
            }
        }
    }

    public ApiError getError(){
        return error;
    }

    /**
     * Holds the error section's type and message; each stays null when its key is missing.
     */
    public class ApiError {
        String type = null;
        String message = null;

        private void setType(String type){
            this.type = type;
        }

        private void setMessage(String message){
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
