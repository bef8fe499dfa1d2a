/*
 * Holds the display fields of one dot entry, such as its ID, type, title, thumbnail, file name,
 * scan date and content and action types, as plain strings. Values go in and out through
 * individual accessors with no checking, trimming or conversion, so what a caller stores is
 * exactly what it reads back.
 */
package com.eldazo.scanner.model;

/**
 * DOT_INFO 목록을 표현하기 위한 표현 클래스
 */
public class DotInfo
{

    /**
     * Starts at -1, a value no list position takes, until setIndex stores one.
     */
    private int index = -1;
    /**
     * All of these start null and change only through their setters.
     */
    private String type, dotId, subtitle, description, thumbnail, fileName, scanDate, contentType, readYn, actionType, title;

    public DotInfo() {
    }


    public String getTitle(){
        return title;
    }
    public void setTitle(String title){
        this.title = title;
    }

    public void setIndex(int index){
        this.index = index;
    }

    public String getType(){
        return type;
    }

    public void setType(String type){
        this.type = type;
    }

    public String getDotId(){
        return dotId;
    }

    public void setDotId(String dotId){
        this.dotId = dotId;
    }

    public String getSubtitle(){
        return subtitle;
    }

    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }

    public String getDescription(){
        return description;
    }

    public void setThumbnail(String thumbnail){
        this.thumbnail = thumbnail;
    }

    public String getThumbnail(){
        return thumbnail;
    }

    public void setFileName(String fileName){
        this.fileName = fileName;
    }

    public String getFileName(){
        return fileName;
    }

    public void setScanDate(String scanDate){
        this.scanDate = scanDate;
    }

    public String getScanDate(){
        return scanDate;
    }

    public void setContentType(String contentType){
        this.contentType = contentType;
    }

    public String getReadYn(){
        return readYn;
    }

    public void setActionType(String actionType){
        this.actionType = actionType;
    }

    public String getContentType(){
        return contentType;
    }

    public String getActionType(){
        return actionType;
    }

}
