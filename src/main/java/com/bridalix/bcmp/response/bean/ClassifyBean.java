/*
 * Gson node of the category tree: child_class2 nests further ClassifyBean nodes of the same shape,
 * so one type covers every depth.
 */
package com.bridalix.bcmp.response.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassifyBean implements Serializable {
    @Expose
    public String gc_id = "";//分类ID
    @Expose
    public String class_name = "";//分类名称
    @Expose
    public String class_image_url = "";//分类图片
    @Expose
    public String class_show_num = "";//显示商品数量
    /**
     * Boxed Boolean: a JSON null sets it to null, and unboxing that in a plain if test throws
     * NullPointerException.
     */
    @Expose
    public Boolean is_show = false;//自加字段：手风琴效果-记录是否展开列表
    @Expose
    public List<ClassifyBean> child_class2 = new ArrayList<>();//子类
}
