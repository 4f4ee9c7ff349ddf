package com.garrato.logistics.util.xmlparser;

/** car_type_data.xml 与车长文件同格式，每项为 "车型#编号" */
public class CarTypeXmlParserHandler extends CarLengthXmlParserHandler {
}
