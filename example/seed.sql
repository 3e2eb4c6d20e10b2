-- 宿主平台的表和示例数据：需求、用量、资源供应、产能四个实体，四个数据模型，一个优先级模型，
-- 以及评估方案、注册模型、字段映射和工作日历。实体 e 是表 e，分录 x 是表 e_x。
DROP TABLE IF EXISTS demo_demandbill;
CREATE TABLE demo_demandbill (id BIGINT PRIMARY KEY, billno VARCHAR, supplyorg BIGINT, demandtype VARCHAR,
    demandcostbilltype VARCHAR);
DROP TABLE IF EXISTS demo_demandbill_entryentity;
CREATE TABLE demo_demandbill_entryentity (parent_id BIGINT, seq INT, srclineseq INT, producttype VARCHAR,
    productid BIGINT, productnumber VARCHAR, productname VARCHAR, baseqty DECIMAL(23, 10), baseunit VARCHAR,
    planbegintime TIMESTAMP, planendtime TIMESTAMP);
DROP TABLE IF EXISTS demo_resconsumption;
CREATE TABLE demo_resconsumption (id BIGINT PRIMARY KEY, supplyorg BIGINT, productid BIGINT, productnumber VARCHAR,
    producttype VARCHAR, productunit VARCHAR);
DROP TABLE IF EXISTS demo_resconsumption_entryentity;
CREATE TABLE demo_resconsumption_entryentity (parent_id BIGINT, seq INT, resourcetype VARCHAR, resourceid BIGINT,
    resourcenumber VARCHAR, resourcename VARCHAR, consumption DECIMAL(23, 10), offsetday INT, repalaceno VARCHAR,
    replacepriority INT);
DROP TABLE IF EXISTS demo_ressupply;
CREATE TABLE demo_ressupply (id BIGINT PRIMARY KEY, supplyorg BIGINT);
DROP TABLE IF EXISTS demo_ressupply_entryentity;
CREATE TABLE demo_ressupply_entryentity (parent_id BIGINT, seq INT, resourcetype VARCHAR, resourceid BIGINT,
    resourcenumber VARCHAR);
DROP TABLE IF EXISTS demo_rescapacity;
CREATE TABLE demo_rescapacity (id BIGINT PRIMARY KEY, supplyorg BIGINT, resourcetype VARCHAR, resourceid BIGINT,
    resourcenumber VARCHAR, begindate DATE, enddate DATE, capacity DECIMAL(23, 10));
DROP TABLE IF EXISTS msplan_datamodel;
CREATE TABLE msplan_datamodel (id BIGINT PRIMARY KEY, entitynumber VARCHAR);
DROP TABLE IF EXISTS msplan_datamodel_entryentity;
CREATE TABLE msplan_datamodel_entryentity (parent_id BIGINT, seq INT, selfield VARCHAR);
DROP TABLE IF EXISTS msplan_priority_model;
CREATE TABLE msplan_priority_model (id BIGINT PRIMARY KEY);
DROP TABLE IF EXISTS msplan_priority_model_entryentity;
CREATE TABLE msplan_priority_model_entryentity (parent_id BIGINT, seq INT, elementname VARCHAR, elementtype VARCHAR,
    elementobject_id BIGINT, sort VARCHAR, prioritydefine_id BIGINT, fieldflag VARCHAR,
    pentryfruncondition_tag VARCHAR, validfrom DATE, validend DATE);
DROP TABLE IF EXISTS msplan_priority_define;
CREATE TABLE msplan_priority_define (id BIGINT PRIMARY KEY);
DROP TABLE IF EXISTS msplan_priority_define_entryentity;
CREATE TABLE msplan_priority_define_entryentity (parent_id BIGINT, seq INT, dataid_id BIGINT, prioritylevel INT);

-- 需求：P1 两单同一天争用 R1，P2 完工于休息日，P3 没有用量，SO-004 早于评估开始日期
INSERT INTO demo_demandbill VALUES (1, 'SO-001', 100, 'SALES', 'FORECAST'), (2, 'SO-002', 100, 'SALES', 'ORDER'),
    (3, 'SO-003', 100, 'SALES', 'ORDER'), (4, 'SO-004', 100, 'SALES', 'ORDER');
INSERT INTO demo_demandbill_entryentity VALUES
    (1, 1, 1, 'MAT', 1001, 'P1', 'Pump', 60, 'PCS', TIMESTAMP '2027-01-04 08:00:00', TIMESTAMP '2027-01-05 17:00:00'),
    (2, 1, 1, 'MAT', 1001, 'P1', 'Pump', 30, 'PCS', TIMESTAMP '2027-01-04 08:00:00', TIMESTAMP '2027-01-05 17:00:00'),
    (2, 2, 2, 'MAT', 1002, 'P2', 'Valve', 20, 'PCS', TIMESTAMP '2027-01-06 08:00:00', TIMESTAMP '2027-01-09 12:00:00'),
    (3, 1, 1, 'MAT', 1003, 'P3', 'Seal', 5, 'PCS', TIMESTAMP '2027-01-07 08:00:00', TIMESTAMP '2027-01-07 17:00:00'),
    (4, 1, 1, 'MAT', 1002, 'P2', 'Valve', 10, 'PCS', TIMESTAMP '2027-01-01 08:00:00', TIMESTAMP '2027-01-02 17:00:00');

-- 用量：P1 在替换组 G1 中先用 R1，再用替代资源 R2；P2 用 R3，偏置一天
INSERT INTO demo_resconsumption VALUES (1, 100, 1001, 'P1', 'MAT', 'PCS'), (2, 100, 1002, 'P2', 'MAT', 'PCS');
INSERT INTO demo_resconsumption_entryentity VALUES
    (1, 1, 'LINE', 2001, 'R1', 'Line 1', 2, 0, 'G1', 1),
    (1, 2, 'LINE', 2002, 'R2', 'Line 2', 4, 0, 'G1', 2),
    (2, 1, 'LINE', 2003, 'R3', 'Line 3', 1, 1, '', 0);

-- 资源供应和每个工作日的产能：R3 只到 2027-01-07
INSERT INTO demo_ressupply VALUES (1, 100);
INSERT INTO demo_ressupply_entryentity VALUES (1, 1, 'LINE', 2001, 'R1'), (1, 2, 'LINE', 2002, 'R2'),
    (1, 3, 'LINE', 2003, 'R3');
INSERT INTO demo_rescapacity VALUES (1, 100, 'LINE', 2001, 'R1', DATE '2027-01-01', NULL, 100),
    (2, 100, 'LINE', 2002, 'R2', DATE '2027-01-01', DATE '2027-01-31', 50),
    (3, 100, 'LINE', 2003, 'R3', DATE '2027-01-01', DATE '2027-01-07', 30);

-- 数据模型：需求别名大写，其余小写
INSERT INTO msplan_datamodel VALUES (11, 'demo_demandbill'), (12, 'demo_resconsumption'), (13, 'demo_ressupply'),
    (14, 'demo_rescapacity');
INSERT INTO msplan_datamodel_entryentity VALUES
    (11, 1, 'billno AS BILLNO'), (11, 2, 'supplyorg AS SUPPLYORG'), (11, 3, 'demandtype AS DEMANDTYPE'),
    (11, 4, 'demandcostbilltype AS DEMANDCOSTBILLTYPE'), (11, 5, 'entryentity.srclineseq AS ENTRYENTITY.SRCLINESEQ'),
    (11, 6, 'entryentity.producttype AS ENTRYENTITY.PRODUCTTYPE'),
    (11, 7, 'entryentity.productid AS ENTRYENTITY.PRODUCTID'),
    (11, 8, 'entryentity.productnumber AS ENTRYENTITY.PRODUCTNUMBER'),
    (11, 9, 'entryentity.productname AS ENTRYENTITY.PRODUCTNAME'),
    (11, 10, 'entryentity.baseqty AS ENTRYENTITY.BASEQTY'), (11, 11, 'entryentity.baseunit AS ENTRYENTITY.BASEUNIT'),
    (11, 12, 'entryentity.planbegintime AS ENTRYENTITY.PLANBEGINTIME'),
    (11, 13, 'entryentity.planendtime AS ENTRYENTITY.PLANENDTIME'),
    (12, 1, 'supplyorg AS supplyorg'), (12, 2, 'productid AS productid'), (12, 3, 'productnumber AS productnumber'),
    (12, 4, 'producttype AS producttype'), (12, 5, 'productunit AS productunit'),
    (12, 6, 'entryentity.resourcetype AS entryentity.resourcetype'),
    (12, 7, 'entryentity.resourceid AS entryentity.resourceid'),
    (12, 8, 'entryentity.resourcenumber AS entryentity.resourcenumber'),
    (12, 9, 'entryentity.resourcename AS entryentity.resourcename'),
    (12, 10, 'entryentity.consumption AS entryentity.consumption'),
    (12, 11, 'entryentity.offsetday AS entryentity.offsetday'),
    (12, 12, 'entryentity.repalaceno AS entryentity.repalaceno'),
    (12, 13, 'entryentity.replacepriority AS entryentity.replacepriority'),
    (13, 1, 'supplyorg AS supplyorg'), (13, 2, 'entryentity.resourcetype AS entryentity.resourcetype'),
    (13, 3, 'entryentity.resourceid AS entryentity.resourceid'),
    (13, 4, 'entryentity.resourcenumber AS entryentity.resourcenumber'),
    (14, 1, 'supplyorg AS supplyorg'), (14, 2, 'resourcetype AS resourcetype'), (14, 3, 'resourceid AS resourceid'),
    (14, 4, 'resourcenumber AS resourcenumber'), (14, 5, 'begindate AS begindate'), (14, 6, 'enddate AS enddate'),
    (14, 7, 'capacity AS capacity');

-- 优先级模型：先按产品定性（P2 高于 P1），再按数量从大到小
INSERT INTO msplan_priority_model VALUES (1);
INSERT INTO msplan_priority_model_entryentity VALUES
    (1, 1, 'Product', '2', NULL, '1', 1, 'entryentity_productid', NULL, NULL, NULL),
    (1, 2, 'Quantity', '0', NULL, '1', NULL, 'entryentity_baseqty', NULL, NULL, NULL);
INSERT INTO msplan_priority_define VALUES (1);
INSERT INTO msplan_priority_define_entryentity VALUES (1, 1, 1002, 9), (1, 2, 1001, 5);

-- 评估方案：需求用量模型按字段映射关联，资源供应产能模型按默认字段关联；周末休息
DELETE FROM rccp_evalscheme;
DELETE FROM rccp_registermodel;
DELETE FROM rccp_registermodel_entryentity;
DELETE FROM rccp_fieldmapping;
DELETE FROM rccp_fieldmapping_entryentity;
DELETE FROM rccp_workcalendar;
DELETE FROM rccp_workcalendar_entryentity;
INSERT INTO rccp_evalscheme VALUES (1, 21, 23, 31, 'NO_DATE,OUT_OF_RANGE');
INSERT INTO rccp_registermodel VALUES (21, 22, 41), (22, NULL, NULL), (23, 24, NULL), (24, NULL, NULL);
INSERT INTO rccp_registermodel_entryentity VALUES (21, 1, 11), (22, 1, 12), (23, 1, 13), (24, 1, 14);
INSERT INTO rccp_fieldmapping VALUES (41);
INSERT INTO rccp_fieldmapping_entryentity VALUES (41, 1, 'supplyorg', 'supplyorg'), (41, 2, 'productid', 'entryentity.productid');
INSERT INTO rccp_workcalendar VALUES (31);
INSERT INTO rccp_workcalendar_entryentity VALUES (31, 1, DATE '2027-01-09'), (31, 2, DATE '2027-01-10');
