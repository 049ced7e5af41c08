-- s06 -> s07: implanted biological tissue (IBT) of operations.
-- impl_biol_tissue holds 't', 'f' or 'u' (unknown).

alter table operation add column impl_biol_tissue CHAR(1) DEFAULT 'u';

alter table operation add column ibt_code VARCHAR(20);

alter table operation add column ibt_adapt_eng CHAR(1) DEFAULT 'f';

alter table operation add column ibt_decell_name VARCHAR(100);

alter table operation add column ibt_cross_name VARCHAR(100);

alter table operation add column ibt_dtx_ga_res_rm CHAR(1) DEFAULT 'f';

alter table operation add column ibt_dtx_calc_block CHAR(1) DEFAULT 'f';

alter table operation add column ibt_ss_non_ga_soln CHAR(1) DEFAULT 'f';

alter table operation add column ibt_ss_non_toxic CHAR(1) DEFAULT 'f';

alter table operation add column ibt_ss_antibiotics CHAR(1) DEFAULT 'f';

alter table operation add column ibt_ss_temp_ctrl CHAR(1) DEFAULT 'f';

alter table operation add column ibt_ss_room_temp CHAR(1) DEFAULT 'f';

alter table operation add column ibt_ss_other CHAR(1) DEFAULT 'f';

alter table operation add column ibt_appl_name VARCHAR(100);

create table dict_ibt_details (
  ibt_code VARCHAR(20) NOT NULL,
  ibt_name VARCHAR(100) NOT NULL,
  ibt_details_name VARCHAR(100) NOT NULL,
  PRIMARY KEY (ibt_code)
);

create table dict_ibt_decell (
  ibt_decell_name VARCHAR(100) NOT NULL,
  ord INTEGER,
  PRIMARY KEY (ibt_decell_name)
);

create table dict_ibt_cross (
  ibt_cross_name VARCHAR(100) NOT NULL,
  ord INTEGER,
  PRIMARY KEY (ibt_cross_name)
);

create table dict_ibt_appl (
  ibt_appl_name VARCHAR(100) NOT NULL,
  ord INTEGER,
  PRIMARY KEY (ibt_appl_name)
);

insert into dict_ibt_details (ibt_code, ibt_name, ibt_details_name) values
  ('IBT01', 'Homograft', 'Aortic'),
  ('IBT02', 'Homograft', 'Pulmonary'),
  ('IBT03', 'Xenograft', 'Bovine pericardium');

insert into dict_ibt_decell (ibt_decell_name, ord) values
  ('None', 1),
  ('Chemical', 2),
  ('Enzymatic', 3);

insert into dict_ibt_cross (ibt_cross_name, ord) values
  ('None', 1),
  ('Glutaraldehyde', 2),
  ('Other', 3);

insert into dict_ibt_appl (ibt_appl_name, ord) values
  ('Valve replacement', 1),
  ('Conduit', 2),
  ('Patch', 3);

update dbinfo set value = 's07' where property_name = 'struct_version';
