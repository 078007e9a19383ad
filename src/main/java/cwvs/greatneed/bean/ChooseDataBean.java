/*
 * Plain holder for one choice: an id and a display name.
 */
package cwvs.greatneed.bean;

/**
 * 选择列表的一项: id 回传给调用方, name 显示在列表中
 */
public class ChooseDataBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
